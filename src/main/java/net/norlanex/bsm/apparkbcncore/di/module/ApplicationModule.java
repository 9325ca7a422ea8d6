/*
 * Holds the Application and location observer passed in at construction and supplies them, or
 * objects built from them, to the dependency graph. The Application is returned as given. The
 * location manager is chosen by whether Google Play Services is available. The settings business
 * object wraps the injected repository, and the repository binding simply returns the injected
 * implementation. Each call for a Handler makes a new one on the main looper, so work posted to it
 * runs on the UI thread.
 */
package net.norlanex.bsm.apparkbcncore.di.module;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import net.norlanex.bsm.apparkbcncore.dataaccess.repository.UserSettingsRepositoryImpl;
import net.norlanex.bsm.apparkbcncore.domain.business.UserSettingsBO;
import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;
import net.norlanex.bsm.apparkbcncore.service.location.GeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.GoogleGeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.ILocationObserver;

/**
 * A module to wrap the Application state and expose it to the graph.
 */
public class ApplicationModule {
    private Application mApplication;
    private ILocationObserver mLocationObserver;

    public ApplicationModule(Application application, ILocationObserver locationObserver) {
        mApplication = application;
        mLocationObserver = locationObserver;
    }

    Application provideApplication() {
        return mApplication;
    }

    /**
     * Checked again on every call: when Play Services reports SUCCESS the Google-based manager is
     * built, otherwise the plain one. Both receive the same observer.
     */
    IGeolocationManager provideLocationManager() {

        // Check if Google Play Services is available
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mApplication) == ConnectionResult.SUCCESS
                ? new GoogleGeolocationManager(mLocationObserver)
                : new GeolocationManager(mLocationObserver);
    }

    UserSettingsBO provideSettingsBO(final UserSettingsRepository repository) {
        return new UserSettingsBO(repository);
    }

    UserSettingsRepository provideSettingsRepository(UserSettingsRepositoryImpl repository) {
        return repository;
    }

    public Handler providePostExecutionThread() {
        return new Handler(Looper.getMainLooper());
    }

}

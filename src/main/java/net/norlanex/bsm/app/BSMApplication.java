/*
 * Sets up the application process: after the base class starts, it creates and starts the
 * PredictIO manager, then builds the Dagger component and injects into this instance.
 */
package net.norlanex.bsm.app;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.apparkbcncore.di.module.ApplicationModule;
import net.norlanex.bsm.di.component.ApplicationComponent;
import net.norlanex.bsm.di.component.DaggerApplicationComponent;
import net.norlanex.bsm.predictio.PredictIOManager;

public class BSMApplication extends ParkingApplication {

    private PredictIOManager mPredictIOManager;

    private ApplicationComponent mApplicationComponent;
    /**
     * Returns null until onCreate has built the component.
     */
    public ApplicationComponent getApplicationComponent() {return mApplicationComponent;}

    private void configureDependencies() {

        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this, this))
                .build();
        // Injection needs the built component, so it follows build().
        mApplicationComponent.inject(this);
    }

    private void initPredictIo() {
        mPredictIOManager = new PredictIOManager();
        mPredictIOManager.onApplicationCreate(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init dependencies
        initPredictIo();
        // Runs after initPredictIo, so the manager exists before injection.
        configureDependencies();


    }

}

/*
 * Connects a GoogleApiClient for the ActivityRecognition API and, once connected, either requests
 * or removes activity updates aimed at a PIOUtilService PendingIntent, depending on requestUpdates.
 * getClient builds the client lazily and registers this object for both connection callbacks, so
 * onConnected and onConnectionFailed drive the flow. A connection failure is reported to
 * ActivityController and resets the detection settings.
 */
package mobi.valterex.sdk.tracking;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

import io.predict.sdk.detection.services.PIOUtilService;

public class ActivityRecognitionTask implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private PendingIntent pendingIntent;
    private GoogleApiClient apiClient;
    private boolean requestUpdates;
    private Context context;

    public ActivityRecognitionTask(Context context, boolean requestUpdates) {
        super();
        this.context = context;
        this.requestUpdates = requestUpdates;
    }

    public void execute() {
        getClient().connect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // requestUpdates picks the branch on every connection: true requests updates, false removes
        // them.
        if (requestUpdates) startUpdates();
        else stopUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ActivityController.getInstance().onActivationFailed(context, connectionResult.getErrorCode());
        Settings2.getInstance(context).resetDetection();
    }


    private void startUpdates() {
        long delay = 3000;
        try {
            // The setting is in seconds, so a value of 10 gives 10000 ms. If reading it throws,
            // the 3000 ms default stays.
            delay = Settings2.getInstance(context).getActivityRecognitionDelay() * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.logMessage("Activity Recog. started with " + delay + " milli secs delay.");
        // Uses the apiClient field directly, which is already set because this method runs from a
        // callback that getClient registered.
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(apiClient, delay, getPendingIntent());
        if(getClient().isConnected()) getClient().disconnect();
    }

    private void stopUpdates() {
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(apiClient, getPendingIntent());
        if (getClient().isConnected()) getClient().disconnect();
    }

    /**
     * Gets a custom PendingIntent instance to be used in activity recognition updates request
     *
     * @return {PendingIntent}
     */
    protected PendingIntent getPendingIntent() {
        // Cached so that removeActivityUpdates passes the same PendingIntent that
        // requestActivityUpdates used; request code 104 with FLAG_UPDATE_CURRENT keeps the same
        // system intent.
        if (pendingIntent == null) {
            Intent intent = new Intent(context, PIOUtilService.class);
            intent.setAction("mobi.valterex.sdk.ACTION_ACTIVITY_RECOGNITION");
            pendingIntent = PendingIntent.getService(context, 104, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Maintains singleton instance of GoogleApiClient
     *
     * @return {GoogleApiClient}
     */
    protected synchronized GoogleApiClient getClient() {
        // Synchronized, so concurrent first calls build only one client.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(ActivityRecognition.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        return apiClient;
    }
}

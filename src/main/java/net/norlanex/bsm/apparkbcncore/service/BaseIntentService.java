/*
 * IntentService base that runs the subclass's handleIntent on the worker thread for each intent,
 * then stops the service. onStartCommand stores each start id in its intent so that onHandleIntent
 * can call stopSelf(startId). With that call the service stops only when no newer start request is
 * pending.
 */
package net.norlanex.bsm.apparkbcncore.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * base IntentService class implementation for handling generic intents.
 */
public abstract class BaseIntentService extends IntentService {

    private static final String SERVICE_ID = "SERVICE_ID";

    public BaseIntentService(String name) {
        super(name);
    }

    /**
     * Handle Intent.
     */
    protected abstract void handleIntent(Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        handleIntent(intent);

        // The id is -1 when the intent did not pass through onStartCommand, so the SERVICE_ID
        // extra was never set.
        final int serviceId = intent.getIntExtra(SERVICE_ID, -1);

        if (serviceId == -1) {
            // Without a start id the service stops unconditionally, even if more start requests
            // are queued.
            stopSelf();
        } else {
            stopSelf(serviceId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before super.onStartCommand, which queues this same intent for onHandleIntent.
        intent.putExtra(SERVICE_ID, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}

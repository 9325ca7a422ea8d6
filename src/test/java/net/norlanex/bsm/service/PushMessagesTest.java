/*
 * Exercises the push-notification service under Robolectric. A message with notification keys must
 * be posted to the NotificationManager with its body as the content text, while a data-only
 * message posts nothing. The first test also logs in a seeded account, sends a device token
 * through the account service, and waits until the server's account holds it.
 */
package net.norlanex.bsm.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import net.norlanex.bsm.app.SessionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.Await;
import testutil.LoggedIn;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void receivedPushIsShownAndTheTokenIsRegisteredWithTheServer() {
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        Bundle data = new Bundle();
        // Setting "gcm.n.e" to "1" marks the bundle as a notification message rather than a data
        // message.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "El teu estacionament acaba en 5 minuts");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, so a missing notification fails here rather than at
        // the assertion.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("El teu estacionament acaba en 5 minuts", shadowOf(shown).getContentText().toString());

        LoggedIn user = new LoggedIn("ana@example.com");
        String token = "fcm-token-of-this-device";
        new MobileUserAccountService().registerFirebaseToken(SessionManager.getSessionData().getMobileContext(), token);
        // The server's reply arrives asynchronously, so Await drives the main looper for up to 15
        // seconds until the stored token matches.
        Await.until(() -> token.equals(user.account.fcmToken));
    }

    @Test
    public void dataOnlyPushShowsNoNotification() {
        FirebaseNotificationService service = Robolectric.setupService(FirebaseNotificationService.class);
        Bundle data = new Bundle();
        data.putString("parkingId", "42");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}

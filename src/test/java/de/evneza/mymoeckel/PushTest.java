/*
 * Checks the Firebase side in two parts. First, the push token is posted to the backend once per
 * logged-in user and again when it changes; getPushTokens on the backend lists the tokens it
 * received, in order. Second, incoming data messages become notifications on the channel that
 * matches their type, and tapping one opens StartupActivity with the message data.
 */
package de.evneza.mymoeckel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import de.evneza.mymoeckel.firebase.MyMoeckelFirebaseInstanceIDService;
import de.evneza.mymoeckel.firebase.MyMoeckelFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTestBase {
    @Test
    public void thePushTokenReachesTheBackendOncePerUser() throws Exception {
        // The token Firebase hands out here; every entry sent for the two users must equal it.
        String token = FirebaseInstanceId.getInstance().getToken();
        AppTestHelper.login("100123", null, "anna1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity sends Anna's token once.
        AppTestHelper.pumpUntil(() -> backend.getPushTokens().size() == 1);
        AppTestHelper.pump(300);
        // without the answers cached in memory (as after a restart) the stored user knows it was sent
        AppController.getInstance().getRestClient().cancelAll();
        // A second start and an explicit refresh must not send the token again for the same user.
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.setupService(MyMoeckelFirebaseInstanceIDService.class).onTokenRefresh();
        AppTestHelper.pump(300);
        // Still one entry after both triggers.
        assertEquals(Arrays.asList(token), backend.getPushTokens());

        // Bernd has not sent the token yet, so the refresh posts it a second time.
        AppTestHelper.login("200456", null, "bernd5678");
        Robolectric.setupService(MyMoeckelFirebaseInstanceIDService.class).onTokenRefresh();
        AppTestHelper.pumpUntil(() -> backend.getPushTokens().size() == 2);
        assertEquals(Arrays.asList(token, token), backend.getPushTokens());
        // a renewed token is sent again
        AppTestHelper.pumpUntil(() -> AppController.getInstance().getLoginManager().getCurrentCredential().isFcmTokenSent());
        AppController.getInstance().getRestClient().sendPushToken("renewed");
        AppTestHelper.pumpUntil(() -> backend.getPushTokens().size() == 3);
        assertEquals("renewed", backend.getPushTokens().get(2));
    }

    @Test
    public void aMessageBecomesANotificationOnItsChannelThatOpensStartup() {
        MyMoeckelFirebaseMessagingService service = Robolectric.setupService(MyMoeckelFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case is {notification_type, expected channel id}; a message without a type goes to
        // miscellaneous.
        String[][] cases = {{"NEWS", "news"}, {"APPOINTMENT_REMINDER", "reminders"}, {null, "miscellaneous"}};
        for (String[] c : cases) {
            Map<String, String> data = new HashMap<>();
            data.put("news_uid", "2");
            if (c[0] != null)
                data.put("notification_type", c[0]);
            // The channel id also goes into the title so each round's notification can be told
            // apart.
            service.onMessageReceived(new RemoteMessage("sender", data, "Title " + c[1], "Body"));

            // Id 0 is read in every round, so each message is posted under the same id and
            // replaces the previous one.
            Notification notification = shadowOf(manager).getNotification(0);
            assertEquals(c[1], notification.getChannelId());
            // on Android 8+ a notification on a channel that the app did not create is dropped
            assertNotNull(c[1], manager.getNotificationChannel(c[1]));
            assertEquals("Title " + c[1], String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("Body", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            // The content intent carries the message data on to StartupActivity, which does the
            // routing.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(StartupActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals("2", tap.getStringExtra("news_uid"));
            // In the null case the extra is absent, and getStringExtra returns null.
            assertEquals(c[0], tap.getStringExtra("notification_type"));
        }
    }
}

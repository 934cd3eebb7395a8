/*
 * Launch screen that picks the first real screen and finishes at once without showing anything.
 * Intent extras are read as push notification data: the REST client is cleared and a news or
 * appointment screen is tried. When there are no extras, or no screen can be built from them, the
 * main screen opens for a logged-in user and the login screen opens otherwise.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import de.evneza.mymoeckel.model.User;

public class StartupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = null;
        Bundle notificationData = getIntent().getExtras();
        if (notificationData != null)
        {
            AppController.getInstance().getRestClient().clear();
            intent = buildNotificationIntent(notificationData);
        }

        if (intent == null)
            intent = new Intent(this, isLoggedIn() ? MainActivity.class : LoginActivity.class);

        // The chosen screen starts a fresh task, so Back does not return to screens left over from
        // before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
        super.onCreate(savedInstanceState);
    }

    private Intent buildNotificationIntent(Bundle data)
    {
        Intent result = null;
        String type = data.getString("notification_type");
        if (!TextUtils.isEmpty(type))
            switch (type)
            {
                case "NEWS":
                    result = new Intent(this, NewsActivity.class);
                    // Long.valueOf throws NumberFormatException if news_uid is missing or is not a
                    // number.
                    result.putExtra("news_id", Long.valueOf(data.getString("news_uid")));
                    result.putExtra("start_main_activity", true);
                    break;
                case "APPOINTMENT_REMINDER":
                    long userUid = Long.valueOf(data.getString("user_uid"));
                    // The reminder opens only if the credential for that user can be selected;
                    // otherwise result stays null and the main or login screen opens instead.
                    if (AppController.getInstance().getLoginManager().selectCredential(userUid))
                    {
                        // The cached answers belong to the previously current user.
                        AppController.getInstance().getRestClient().cancelAll();
                        result = new Intent(this, AppointmentActivity.class);
                        result.putExtra("appointment_id", data.getString("appointment_uid"));
                        result.putExtra("start_main_activity", true);
                    }
                    break;
            }
        return result;
    }

    private boolean isLoggedIn()
    {
        return AppController.getInstance().getLoginManager().getCurrentId() != User.NO_ID;
    }
}

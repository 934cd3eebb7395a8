// Stand-in for Firebase Cloud Messaging's com.google.firebase.iid.FirebaseInstanceIdService (not
// on Maven Central): a plain service whose onTokenRefresh() the host calls when the token of
// FirebaseInstanceId is new.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

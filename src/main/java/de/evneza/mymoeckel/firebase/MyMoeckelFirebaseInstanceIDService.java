package de.evneza.mymoeckel.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import de.evneza.mymoeckel.AppController;

/**
 * Passes refreshed registration tokens on to the app's REST client.
 */

public class MyMoeckelFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the registration token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String token = FirebaseInstanceId.getInstance().getToken();

        // Hand the token to the REST client.
        AppController.getInstance().getRestClient().sendPushToken(token);

    }

}

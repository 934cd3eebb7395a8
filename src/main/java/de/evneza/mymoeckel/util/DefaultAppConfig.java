/*
 * Answers the app's online check by asking the system connectivity service about the active
 * network; the service is looked up once at construction and reused by every isOnline call.
 */
package de.evneza.mymoeckel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Default implementation to determine device network status using Android's {@link ConnectivityManager}.
 */
public class DefaultAppConfig implements AppConfig {
    private final ConnectivityManager connectivityManager;

    public DefaultAppConfig(Context context) {
        // Looks the service up through the application context rather than the given one.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isOnline() {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is still connecting
        // already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}

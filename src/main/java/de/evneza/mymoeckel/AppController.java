/*
 * Application subclass that holds process-wide objects for the activities. The static instance is
 * set in onCreate, so getInstance returns null until the Application has been created. The login
 * manager, HTTP client, REST repository and config are each built on first request and then
 * reused. appState is a shared Bundle that activities use to keep form values across recreation.
 * Listeners added here are told of login changes through notifyListeners. Three notification
 * channels are registered at startup.
 */
package de.evneza.mymoeckel;

import android.os.Bundle;

import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.AppConfig;
import de.evneza.mymoeckel.util.AppListener;
import de.evneza.mymoeckel.util.DefaultAppConfig;
import de.evneza.mymoeckel.firebase.NotificationHelper;
import de.evneza.mymoeckel.rest.ApiRepository;
import de.evneza.mymoeckel.rest.ApiRepositoryImpl;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class AppController extends App {

    private static AppController instance;
    private Set<AppListener> listeners;
    private CredentialsManager loginManager;
    private OkHttpClient httpClient;
    private ApiRepository restClient;
    private AppConfig config;
    /**
     * Created in onCreate; each activity writes under its own key prefix and resets those keys
     * when it finishes.
     */
    private Bundle appState;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize global members
        instance = this;
        appState = new Bundle();
        // HashSet keeps one entry per listener, so adding the same listener twice has no extra
        // effect.
        listeners = new HashSet<>();

        // create message channels
        NotificationHelper.createChannel(this, "news",
                getString(R.string.channel_news_name), getString(R.string.channel_news_description));
        NotificationHelper.createChannel(this, "reminders",
                getString(R.string.channel_reminders_name), getString(R.string.channel_reminders_description));
        NotificationHelper.createChannel(this, "miscellaneous",
                getString(R.string.channel_miscellaneous_name), getString(R.string.channel_miscellaneous_description));
    }

    public CredentialsManager getLoginManager() {
        // Lazy creation has no locking, so it relies on being called from a single thread.
        if (loginManager == null)
            loginManager = new CredentialsManager();

        return loginManager;
    }

    public OkHttpClient getHttpClient() {
        // getConfig() is called first, so the config is created before the client if neither
        // exists yet.
        if (httpClient == null)
            httpClient = createOkHttpClient(getConfig());

        return httpClient;
    }

    public ApiRepository getRestClient() {
        if (restClient == null)
            restClient = new ApiRepositoryImpl();

        return restClient;
    }

    public AppConfig getConfig() {
        if (config == null)
            config = new DefaultAppConfig(this);

        return config;
    }

    public Bundle getAppState() {
        return appState;
    }

    public void notifyListeners(User user) {
        // The set is iterated directly, so a listener must not add or remove listeners inside
        // onLoginChanged.
        for (AppListener listener : listeners)
            listener.onLoginChanged(user);
    }

    public void addListener(AppListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppListener listener) {
        listeners.remove(listener);
    }
}

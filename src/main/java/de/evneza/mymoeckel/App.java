/*
 * Application class that installs a Timber tree at startup, so logging drops verbose and debug
 * messages, and builds OkHttp clients that pass every request through an AuthInterceptor made from
 * the given config.
 */
package de.evneza.mymoeckel;

import android.annotation.SuppressLint;
import android.app.Application;

import timber.log.Timber;

import de.evneza.mymoeckel.rest.AuthInterceptor;
import de.evneza.mymoeckel.util.AppConfig;

import okhttp3.OkHttpClient;

@SuppressLint("Registered")
public class App extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Timber.plant(new FilteringLogTree());
    }

    protected OkHttpClient createOkHttpClient(AppConfig config)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AuthInterceptor(config));
        return builder.build();
    }
}

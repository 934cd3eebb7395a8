/*
 * Registered with Glide through the @GlideModule annotation, it swaps the stock network loader so
 * each GlideUrl is fetched as an InputStream by OkHttp.
 */
package de.evneza.mymoeckel.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import de.evneza.mymoeckel.AppController;

import java.io.InputStream;

/**
 * Loads images from URLs through the app's own http client instance.
 */
@GlideModule
public final class MyMoeckelLibraryGlideModule extends com.bumptech.glide.module.LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide builder, Registry registry) {
        // replace drops earlier loaders for GlideUrl to InputStream, so none is used; the client
        // is read from AppController once, when Glide registers components.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(AppController.getInstance().getHttpClient()));
    }

}

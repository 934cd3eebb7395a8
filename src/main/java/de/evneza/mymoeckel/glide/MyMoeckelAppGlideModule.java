package de.evneza.mymoeckel.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates from it the module that runs every
 * LibraryGlideModule, so that MyMoeckelLibraryGlideModule hands image URLs to the app's http client.
 */
@GlideModule
public final class MyMoeckelAppGlideModule extends AppGlideModule {
}

/*
 * Subclass of Glide's RequestManager whose request-starting methods return GlideRequestBuilder and
 * whose stored options are always GlideRequestOptions. The generic as(Class) is redirected to
 * asType, which constructs the typed builder, and the other entry points cast whatever the
 * superclass returns. setRequestOptions converts any foreign options on the way in.
 */
package de.evneza.mymoeckel.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast relies on the superclass creating its builder through the overridden as(Class),
        // which here always returns a GlideRequestBuilder; asDrawable below relies on the same
        // path.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public RequestBuilder as(Class c) {
        return asType(c);
    }

    @Override
    public RequestBuilder load(Integer integer) {
        return loadResourceId(integer);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadString(s);
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    // Always stores the options as GlideRequestOptions
    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Example: a plain RequestOptions carrying centerCrop is copied into a fresh
        // GlideRequestOptions through applyOptions, and that copy is stored; an instance already
        // of this type is stored as it is.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
        }
    }

}

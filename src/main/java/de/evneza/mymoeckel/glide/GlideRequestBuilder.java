/*
 * Subclasses Glide's RequestBuilder so that chained calls return GlideRequestBuilder instead of
 * the base type. Every overridden library method only delegates to its named counterpart, and that
 * counterpart calls the superclass version directly, so the two layers never loop back into each
 * other. The constructor is package-private, so code outside this package cannot call it and
 * obtains builders from a request manager such as GlideRequestManager.asType.
 */
package de.evneza.mymoeckel.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed request builder: other-named overrides forward to named methods, which call the superclass
 * and cast the result so chains keep the transcode type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public RequestBuilder apply(RequestOptions e) {
        // A call made through a plain RequestBuilder reference still ends in applyOptions and so
        // in the superclass apply.
        return applyOptions(e);
    }

    @Override
    public RequestBuilder load(Integer integer) {
        return loadResourceId(integer);
    }

    @Override
    public RequestBuilder load(Object o) {
        return loadObject(o);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadString(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return cloneBuilder();
    }

    /**
     * Arguments pass unchanged to RequestBuilder; transcodeClass fixes what type the finished
     * request delivers, e.g. Bitmap for a builder created by asBitmap.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        // The cast relies on the superclass methods used here returning the builder they were
        // called on, whose runtime type is this class.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnail) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnail);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Object.clone keeps the runtime class, so the copy is a GlideRequestBuilder and the cast
     * succeeds.
     */
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

}

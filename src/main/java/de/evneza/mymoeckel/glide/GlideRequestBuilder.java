package de.evneza.mymoeckel.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed request builder: short-named overrides forward to named methods, which call the superclass
 * and cast the result so chains keep the transcode type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public RequestBuilder a(RequestListener d) {
        return addListener(d);
    }

    @Override
    public RequestBuilder a(RequestOptions e) {
        return applyOptions(e);
    }

    @Override
    public RequestBuilder a(RequestBuilder j) {
        return thumbnail(j);
    }

    @Override
    public RequestBuilder a(Integer integer) {
        return loadResourceId(integer);
    }

    @Override
    public RequestBuilder a(Object o) {
        return loadObject(o);
    }

    @Override
    public RequestBuilder a(String s) {
        return loadString(s);
    }

    @Override
    public RequestBuilder b() {
        return cloneBuilder();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the typed copy so clones keep this builder type.
        return cloneBuilder();
    }

    /**
     * Package-private so that only GlideRequestManager creates builders.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        // The cast holds because the superclass returns this builder or a clone of it.
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(listener);
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnail) {
        return (GlideRequestBuilder<TranscodeType>) super.a(thumbnail);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

}

package de.evneza.mymoeckel.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed view of the request options: each short-named override forwards to a named method, and
 * each named method calls the superclass and casts the result back, so chained calls keep this
 * type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions a() {
        // Copying goes through cloneOptions so the copy is again a GlideRequestOptions.
        return cloneOptions();
    }

    @Override
    public RequestOptions a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public RequestOptions a(int i) {
        return placeholder(i);
    }

    @Override
    public RequestOptions a(int i, int i1) {
        return override(i, i1);
    }

    @Override
    public RequestOptions a(RequestOptions e) {
        return applyOptions(e);
    }

    @Override
    public RequestOptions a(Priority i) {
        return priority(i);
    }

    @Override
    public RequestOptions a(DownsampleStrategy j) {
        return downsample(j);
    }

    @Override
    public RequestOptions a(Option h, Object o) {
        return setOption(h, o);
    }

    @Override
    public RequestOptions a(Transformation l) {
        return bitmapTransform(l);
    }

    @Override
    public RequestOptions a(boolean b) {
        return skipCache(b);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy i) {
        return diskCacheStrategy(i);
    }

    @Override
    public RequestOptions b(g g) {
        return transform(g);
    }

    @Override
    public RequestOptions b(Class c) {
        return setResourceClass(c);
    }

    @Override
    public RequestOptions b(boolean b) {
        return dontAnimate(b);
    }

    /**
     * Returns the typed copy rather than the plain Object clone, so cloning never leaves this
     * type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public RequestOptions d() {
        return dontTransition();
    }

    @Override
    public RequestOptions e() {
        return centerCrop();
    }

    @Override
    public RequestOptions f() {
        return fitCenter();
    }

    @Override
    public RequestOptions g() {
        return centerInside();
    }

    @Override
    public RequestOptions h() {
        return circleCrop();
    }

    @Override
    public RequestOptions i() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions j() {
        return optionalCircleCrop();
    }

    public final GlideRequestOptions sizeMultiplier(float value) {
        // The cast only holds because the superclass returns the same instance or a copy of this
        // class.
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions skipCache(boolean value) {
        // Shares the name a(boolean) with the override above, but super.a is called here, so there
        // is no recursion.
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions dontAnimate(boolean value) {
        return (GlideRequestOptions) super.b(value);
    }

    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public final GlideRequestOptions transform(g transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * The generic signature ties the value type to the option; the short-named override takes an
     * untyped pair.
     */
    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions dontTransition() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * Merges the other options into these; the result stays a GlideRequestOptions even if the
     * argument is not one.
     */
    public final GlideRequestOptions applyOptions(RequestOptions other) {
        return (GlideRequestOptions) super.a(other);
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.j();
    }

}

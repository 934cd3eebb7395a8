/*
 * Wraps Glide's RequestOptions so that option chains stay typed as GlideRequestOptions, the type
 * GlideRequestManager converts all stored options to. Seven library methods are overridden, each
 * only to reach its named counterpart, and every other method calls the superclass version and
 * casts. Because each wrapper calls super, none re-enters an override. Two pairings cross names:
 * useAnimationPool(boolean) lands in dontAnimate(boolean), and the no-argument dontAnimate() lands
 * in dontTransition(). The casts rely on the superclass returning this object or a copy made by
 * clone, which keeps the runtime class.
 */
package de.evneza.mymoeckel.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed view of the request options: overrides with other names forward to named methods, and
 * each named method calls the superclass and casts the result back, so chained calls keep this
 * type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public RequestOptions apply(RequestOptions e) {
        return applyOptions(e);
    }

    @Override
    public RequestOptions set(Option h, Object o) {
        // A call through a RequestOptions reference still ends in the superclass set, by way of
        // setOption.
        return setOption(h, o);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean b) {
        return skipCache(b);
    }

    @Override
    public RequestOptions decode(Class c) {
        return setResourceClass(c);
    }

    @Override
    public RequestOptions useAnimationPool(boolean b) {
        // Routed to dontAnimate(boolean), which calls super.useAnimationPool, so the flag reaches
        // the library unchanged.
        return dontAnimate(b);
    }

    @Override
    public GlideRequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public RequestOptions dontAnimate() {
        // The no-argument form goes to dontTransition, which calls super.dontAnimate; Java tells
        // it apart from dontAnimate(boolean) by the parameter list.
        return dontTransition();
    }

    /**
     * Scales the requested size, e.g. 0.5 loads a 400 by 300 target at 200 by 150; the superclass
     * rejects values outside 0 to 1.
     */
    public final GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    public final GlideRequestOptions skipCache(boolean value) {
        // Called by the skipMemoryCache(boolean) override above; super is called here, so there
        // is no recursion.
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions dontAnimate(boolean value) {
        return (GlideRequestOptions) super.useAnimationPool(value);
    }

    /**
     * Asks for a fixed size in pixels instead of the target's measured one, e.g. override(200,
     * 100) for 200 wide and 100 high.
     */
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Takes a resource id for the image shown while the load is still running.
     */
    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The generic signature ties the value type to the option; the set override takes an
     * untyped pair.
     */
    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions setResourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions dontTransition() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Like transform, but resource types the transformation cannot handle are left unchanged
     * instead of making the request fail.
     */
    public final GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    public final GlideRequestOptions applyOptions(RequestOptions other) {
        // Copies every option set on other into this object; GlideRequestManager uses it to turn a
        // plain RequestOptions into this type.
        return (GlideRequestOptions) super.apply(other);
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Like circleCrop, but skipped for resource types the crop cannot handle.
     */
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

}

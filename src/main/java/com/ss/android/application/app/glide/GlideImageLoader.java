/*
 * Turns many call shapes into Glide requests that mostly meet in start. Each public overload picks
 * a placeholder, error image, crop, size, corner radius or cache bypass, and the private helpers
 * fold these into one RequestOptions. start then loads it into the view and passes Glide's result
 * to whichever of the two callback interfaces was given. Loads with no view go through submit,
 * either with a listener or inside an Rx Observable whose blocking get runs on the io scheduler.
 * Models taken as Object pass through toModel first, so an ImageInfo is loaded by its URL. Nothing
 * is kept between calls; Glide's memory and disk caches, keyed also by the transformations, are
 * the only shared state.
 */
package com.ss.android.application.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ss.android.framework.image.ImageInfo;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The app's image loading, on Glide. A model may be a URL or path string, a File, a Uri, a
 * resource id, a Drawable or an ImageInfo (its URL is used). An int next to the target view is a
 * placeholder when it is a resource id, else a corner radius in dp.
 */
public class GlideImageLoader {

    /**
     * Told when a load ends. Callers implement the forms they need; every success form is told on
     * success and every failure form on failure.
     */
    public interface GlideLoadCallback {
        /**
         * start calls the four success forms in the order onSizeReady, onResourceReady,
         * onImageLoaded, onAfterLoad, each with the drawable's intrinsic width and height.
         */
        default void onResourceReady(int width, int height) {
        }

        default void onSizeReady(int width, int height) {
        }

        default void onImageLoaded(int width, int height) {
        }

        default void onAfterLoad(int width, int height) {
        }

        /**
         * start calls the failure forms in the order onLoadFailed, onImageFailed, onFailed; none
         * of them receives Glide's exception.
         */
        default void onLoadFailed() {
        }

        default void onImageFailed() {
        }

        default void onFailed() {
        }

        /** The view's image is about to be replaced or cleared. */
        default void onRelease() {
        }
    }

    /**
     * Told when a load ends, with the image's size or drawable.
     */
    public interface LoadCallback {
        /**
         * start calls onLoaded(width, height) before onLoaded(true, drawable) and, on failure,
         * onFailed before onLoaded(false, null); the view-less load reverses both orders, and on
         * null input it calls only onLoaded(false, null).
         */
        default void onLoaded(int width, int height) {
        }

        default void onLoaded(boolean isSuccess, @Nullable Drawable drawable) {
        }

        default void onFailed() {
        }
    }

    // ---- memory ----

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static void trimMemory(Context context, int level) {
        // level is one of the ComponentCallbacks2 levels; Glide shrinks or empties its memory
        // cache and bitmap pool according to how high it is.
        Glide.get(context).trimMemory(level);
    }

    public static void clearMemory(Context context) {
        // Glide only allows this on the main thread; the disk cache is left as it is.
        Glide.get(context).clearMemory();
    }

    public static void preload(Context context, Object model) {
        // A null context or model is skipped; otherwise the image is fetched into Glide's caches
        // with no view, so a later load of the same model can be served from them.
        if (context != null && model != null) {
            Glide.with(context).load(toModel(model)).preload();
        }
    }

    // ---- plain loads ----

    public static void loadImage(Context context, Object model, ImageView view) {
        // No placeholder, no resizing or cropping and normal caching; the placeholder 0 fails
        // isResource, so placeholderOptions adds nothing.
        load(context, model, view, 0, null, null, null, 0, 0, false, false, false);
    }

    public static void loadImage(Context context, Object model, ImageView view, int placeholderOrRadius) {
        // The one int decides both meanings: 0x7f020001 has 0x7f in its top byte and becomes the
        // placeholder and error image, while 8 has a zero top byte and is taken as 8 dp of corner
        // radius.
        if (isResource(placeholderOrRadius)) {
            load(context, model, view, placeholderOrRadius, null, null, null, 0, 0, false, false, false);
        } else {
            // With density 2.75, 8 dp rounds to 22 px; a radius of 0 converts to 0, and loadRadius
            // then loads with neither placeholder nor transform.
            loadRadius(context, model, view, dp(context, placeholderOrRadius), 0);
        }
    }

    public static void loadImage(Context context, Object model, ImageView view, Drawable placeholder) {
        load(context, model, view, 0, placeholder, null, null, 0, 0, false, false, false);
    }

    public static void loadImage(Context context, Object model, ImageView view, GlideLoadCallback callback) {
        load(context, model, view, 0, null, callback, null, 0, 0, false, false, false);
    }

    public static void loadImage(Context context, Object model, ImageView view, int placeholder, GlideLoadCallback callback) {
        load(context, model, view, placeholder, null, callback, null, 0, 0, false, false, false);
    }

    public static void loadImage(Context context, Object model, ImageView view, int placeholder, LoadCallback callback) {
        load(context, model, view, placeholder, null, null, callback, 0, 0, false, false, false);
    }

    /**
     * skipCache reads the model afresh (a picked or cropped file that keeps its path).
     */
    public static void loadImage(Context context, Object model, ImageView view, int placeholder, boolean skipCache) {
        load(context, model, view, placeholder, null, null, null, 0, 0, false, false, skipCache);
    }

    public static void loadImage(Context context, Object model, ImageView view, int radiusDp, int placeholder, int errorRes) {
        // A placeholder of 0 falls back to errorRes, so the error image also shows while the load
        // runs.
        loadImage(context, model, view, radiusDp, placeholder != 0 ? placeholder : errorRes, errorRes, false);
    }

    public static void loadImage(Context context, Object model, ImageView view, int radiusDp, int placeholder,
                                 int errorRes, boolean skipCache) {
        RequestOptions options = placeholderOptions(placeholder, null);
        if (errorRes != 0) {
            // This later error call takes the place of the error image placeholderOptions set from
            // the placeholder; errorRes is used without the isResource test.
            options = options.error(errorRes);
        }
        if (radiusDp > 0) {
            // CenterCrop runs first so the rounded corners land on the edges of the cropped image
            // that the view shows.
            options = options.transforms(new CenterCrop(), new RoundedCorners(dp(context, radiusDp)));
        }
        start(context, model, view, cacheOptions(options, skipCache), null, null);
    }

    /**
     * Loads at the given size (0 keeps the view's size); centerCrop fills the size.
     */
    public static void loadImage(Context context, Object model, ImageView view, int placeholder,
                                 GlideLoadCallback callback, int width, int height, boolean centerCrop) {
        // Unlike the rounded loads, this path can resize and crop; width and height override the
        // view's size only when both are positive.
        load(context, model, view, placeholder, null, callback, null, width, height, centerCrop, false, false);
    }

    public static void loadImageWithSize(Context context, Object model, ImageView view, int placeholder,
                                         GlideLoadCallback callback, int width, int height, boolean centerCrop) {
        loadImage(context, model, view, placeholder, callback, width, height, centerCrop);
    }

    public static void loadResizedImage(Context context, Object model, ImageView view, int placeholder,
                                        GlideLoadCallback callback, int width, int height, boolean centerCrop) {
        loadImage(context, model, view, placeholder, callback, width, height, centerCrop);
    }

    public static void load(Context context, Object model, ImageView view, int placeholder,
                            GlideLoadCallback callback, int width, int height, boolean centerCrop) {
        loadImage(context, model, view, placeholder, callback, width, height, centerCrop);
    }

    public static void load(Context context, Object model, ImageView view) {
        loadImage(context, model, view);
    }

    public static void load(Context context, Object model, ImageView view, int placeholder) {
        loadImage(context, model, view, placeholder);
    }

    public static void load(Context context, Object model, ImageView view, float[] cornerRadii) {
        loadRounded(context, model, view, cornerRadii);
    }

    /**
     * Loads at the given size without a view; the callback gets the drawable.
     */
    public static void load(Context context, Object model, int width, int height, final LoadCallback callback) {
        // Null input fails at once, and only through onLoaded(false, null); onFailed is not called
        // here.
        if (context == null || model == null) {
            if (callback != null) {
                callback.onLoaded(false, null);
            }
            return;
        }
        // The result goes nowhere but the callback: submit starts the load with no view, at the
        // original size in any dimension that is 0 or less.
        RequestBuilder<Drawable> request = Glide.with(context).load(toModel(model));
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object m, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoaded(false, null);
                    callback.onFailed();
                }
                // Returning false leaves Glide to finish as usual; the listener does not claim the
                // result.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoaded(true, resource);
                    // These are the decoded drawable's dimensions, which can differ from the
                    // source file's when a size was requested.
                    callback.onLoaded(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                }
                return false;
            }
        }).submit(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL);
    }

    public static void display(Context context, Object model, ImageView view, int placeholder) {
        loadImage(context, model, view, placeholder);
    }

    public static void loadUrl(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    public static void loadBzImage(Context context, Object model, ImageView view) {
        loadImage(context, model, view);
    }

    public static void loadImageData(Context context, Object model, ImageView view, int placeholder) {
        loadImage(context, model, view, placeholder);
    }

    public static void loadImageWithCallback(Context context, Object model, ImageView view, GlideLoadCallback callback) {
        loadImage(context, model, view, callback);
    }

    public static void loadImageWithPlaceholder(Context context, Object model, ImageView view, int placeholder) {
        // Unlike loadImage with one int, a value that is not a resource id is not turned into a
        // radius: placeholderOptions drops it and the image loads plain.
        load(context, model, view, placeholder, null, null, null, 0, 0, false, false, false);
    }

    public static void loadImageWithRes(Context context, Object model, ImageView view, int placeholder) {
        loadImageWithPlaceholder(context, model, view, placeholder);
    }

    public static void loadWithPlaceholder(Context context, Object model, ImageView view, int placeholder) {
        loadImageWithPlaceholder(context, model, view, placeholder);
    }

    public static void loadWithPlaceholder(Context context, Object model, ImageView view, Drawable placeholder) {
        loadImage(context, model, view, placeholder);
    }

    public static void loadResource(Context context, Integer resId, ImageView view) {
        loadImage(context, resId, view);
    }

    /**
     * Shows a placeholder (a resource id or a Drawable) in place of an image.
     */
    public static void loadPlaceholder(Context context, Object placeholder, ImageView view) {
        loadImage(context, placeholder, view);
    }

    public static void loadDrawable(Context context, Object drawable, ImageView view) {
        loadImage(context, drawable, view);
    }

    public static void loadFile(Context context, String path, ImageView view, int placeholder, boolean skipCache) {
        // A null path becomes a null model; Glide then fails the load and shows the placeholder,
        // if one was given.
        loadImage(context, path == null ? null : new File(path), view, placeholder, skipCache);
    }

    // ---- avatars and circles ----

    public static void loadAvatar(Context context, Object model, ImageView view) {
        // circle makes load apply circleCrop, which wins over centerCrop; every avatar and circle
        // method ends here.
        load(context, model, view, 0, null, null, null, 0, 0, false, true, false);
    }

    public static void loadAvatar(Context context, Object model, ImageView view, int placeholder) {
        load(context, model, view, placeholder, null, null, null, 0, 0, false, true, false);
    }

    public static void loadAvatar(Context context, Object model, ImageView view, Drawable placeholder) {
        load(context, model, view, 0, placeholder, null, null, 0, 0, false, true, false);
    }

    public static void loadAvatarWithPlaceholder(Context context, Object model, ImageView view, int placeholder) {
        loadAvatar(context, model, view, placeholder);
    }

    public static void loadCircle(Context context, Object model, ImageView view, int placeholder) {
        loadAvatar(context, model, view, placeholder);
    }

    public static void loadCircleAvatar(Context context, Object model, ImageView view, int placeholder) {
        loadAvatar(context, model, view, placeholder);
    }

    public static void loadCircleImage(Context context, Object model, ImageView view, int placeholder) {
        loadAvatar(context, model, view, placeholder);
    }

    public static void loadCircleResource(Context context, Integer resId, ImageView view) {
        loadAvatar(context, resId, view);
    }

    // ---- rounded corners ----

    public static void loadRoundCorner(Context context, Object model, ImageView view, int radiusPx) {
        // Here and in loadRoundImage, loadPhoto and the video-frame loads the radius is in pixels,
        // whereas loadImage's single int and radiusDp are in dp.
        loadRadius(context, model, view, radiusPx, 0);
    }

    public static void loadRoundImage(Context context, Object model, ImageView view, int radiusPx, int errorRes, int placeholder) {
        // As in the dp form, a placeholder of 0 falls back to errorRes; this form never skips the
        // caches.
        RequestOptions options = placeholderOptions(placeholder != 0 ? placeholder : errorRes, null);
        if (errorRes != 0) {
            options = options.error(errorRes);
        }
        if (radiusPx > 0) {
            options = options.transforms(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        start(context, model, view, options, null, null);
    }

    public static void loadPhoto(Context context, File file, ImageView view, int radiusPx) {
        loadRadius(context, file, view, radiusPx, 0);
    }

    /**
     * A local video's first frame (Glide decodes video files into a frame).
     */
    public static void loadVideoThumbnail(Context context, File file, ImageView view, int radiusPx) {
        loadRadius(context, file, view, radiusPx, 0);
    }

    public static void loadVideoFrame(Context context, String videoPath, ImageView view, int radiusPx) {
        loadRadius(context, videoPath == null ? null : new File(videoPath), view, radiusPx, 0);
    }

    /**
     * Rounds the four corners by the eight radii (x and y of top-left, top-right, bottom-right,
     * bottom-left), as a Path takes them.
     */
    public static void loadRounded(Context context, Object model, ImageView view, float[] radii) {
        loadRounded(context, model, view, radii, 0, 0);
    }

    public static void loadRounded(Context context, Object model, ImageView view, float[] radii, int placeholder, int errorRes) {
        RequestOptions options = placeholderOptions(placeholder, null);
        if (errorRes != 0) {
            options = options.error(errorRes);
        }
        // Only an array of exactly eight radii is applied; null or any other length loads the
        // image uncropped and unrounded.
        if (radii != null && radii.length == 8) {
            options = options.transforms(new CenterCrop(), new RadiiCorners(radii));
        }
        start(context, model, view, options, null, null);
    }

    // ---- bitmaps and files ----

    /**
     * Emits the decoded bitmap, loaded off the main thread.
     */
    public static Observable<Bitmap> loadBitmap(final Context context, final Object model, final boolean skipCache) {
        // Nothing runs until subscription; then the callable blocks an io thread on get until
        // Glide has decoded the bitmap, and a failed load reaches the subscriber as onError.
        return Observable.fromCallable(() -> {
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(toModel(model));
            return request.apply(cacheOptions(new RequestOptions(), skipCache)).submit().get();
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Bitmap> load(Context context, String url, boolean skipCache) {
        return loadBitmap(context, url, skipCache);
    }

    /**
     * Emits the image's file in Glide's disk cache, downloading it first when needed.
     */
    public static Observable<File> downloadFile(final Context context, final String url) {
        // The URL goes to Glide unchanged, not through toModel; the emitted file lies in Glide's
        // disk cache, which owns it.
        return Observable.fromCallable(() -> Glide.with(context).downloadOnly().load(url).submit().get())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The cached file of an image, or null when it is not in the disk cache. Blocks: call it off
     * the main thread.
     */
    public static File getCachedFile(Context context, String url) {
        try {
            // onlyRetrieveFromCache makes a missing image fail instead of being fetched, so get
            // throws and the catch turns that, like any other exception, into null.
            return Glide.with(context).downloadOnly().load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- the load ----

    private static void loadRadius(Context context, Object model, ImageView view, int radiusPx, int placeholder) {
        RequestOptions options = placeholderOptions(placeholder, null);
        // A radius of 0 or less leaves the image without any transform, not even a crop.
        if (radiusPx > 0) {
            options = options.transforms(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        start(context, model, view, options, null, null);
    }

    private static void load(Context context, Object model, ImageView view, int placeholder, Drawable placeholderDrawable,
                             GlideLoadCallback callback, LoadCallback loadCallback, int width, int height,
                             boolean centerCrop, boolean circle, boolean skipCache) {
        RequestOptions options = placeholderOptions(placeholder, placeholderDrawable);
        // override needs both sides: width 200 and height 0 keeps the view's own size.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        // Only one of the two crops is applied; circle decides when both are set.
        if (circle) {
            options = options.circleCrop();
        } else if (centerCrop) {
            options = options.centerCrop();
        }
        start(context, model, view, cacheOptions(options, skipCache), callback, loadCallback);
    }

    private static RequestOptions placeholderOptions(int placeholder, Drawable placeholderDrawable) {
        RequestOptions options = new RequestOptions();
        // The drawable wins over the resource id, and whichever is used also serves as the error
        // image; a value that fails isResource, such as 0, adds neither.
        if (placeholderDrawable != null) {
            options = options.placeholder(placeholderDrawable).error(placeholderDrawable);
        } else if (isResource(placeholder)) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    private static RequestOptions cacheOptions(RequestOptions options, boolean skipCache) {
        if (skipCache) {
            // Memory and disk caches are both bypassed, neither read nor written, so a file
            // changed in place is decoded again.
            return options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return options;
    }

    private static void start(Context context, Object model, final ImageView view, RequestOptions options,
                              final GlideLoadCallback callback, final LoadCallback loadCallback) {
        // With no context or view nothing happens, and no callback is told.
        if (context == null || view == null) {
            return;
        }
        if (callback != null) {
            // onRelease comes before the new request starts, whatever its outcome.
            callback.onRelease();
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(toModel(model)).apply(options);
        // A listener is added only when there is a callback to pass the result to.
        if (callback != null || loadCallback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object m, Target<Drawable> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onLoadFailed();
                        callback.onImageFailed();
                        callback.onFailed();
                    }
                    if (loadCallback != null) {
                        loadCallback.onFailed();
                        loadCallback.onLoaded(false, null);
                    }
                    // false lets Glide go on to put the error image into the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    int w = resource.getIntrinsicWidth();
                    int h = resource.getIntrinsicHeight();
                    if (callback != null) {
                        callback.onSizeReady(w, h);
                        callback.onResourceReady(w, h);
                        callback.onImageLoaded(w, h);
                        callback.onAfterLoad(w, h);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoaded(w, h);
                        loadCallback.onLoaded(true, resource);
                    }
                    // false lets Glide set the drawable into the view after the callbacks have
                    // run.
                    return false;
                }
            });
        }
        // into cancels any earlier request on the same view, so a recycled row shows only its
        // latest model.
        request.into(view);
    }

    /**
     * An ImageInfo is loaded by its URL; other models go to Glide as they are.
     */
    private static Object toModel(Object model) {
        if (model instanceof ImageInfo) {
            // Every path that takes an Object model calls this before Glide sees it, so an
            // ImageInfo is never handed to Glide itself.
            return ImageInfo.getUrlFromImageInfo((ImageInfo) model, true);
        }
        return model;
    }

    /** Resource ids carry a package byte (0x7f for the app), so they are never small numbers. */
    private static boolean isResource(int value) {
        // 0x7f020001 >>> 24 is 0x7f, a resource; 24 >>> 24 is 0, so 24 counts as a number; any
        // negative int counts as a resource.
        return (value >>> 24) != 0;
    }

    private static int dp(Context context, int dp) {
        // A null context or a non-positive dp gives 0, which callers take as no radius.
        if (context == null || dp <= 0) {
            return 0;
        }
        // Rounded to the nearest pixel: 10 dp at density 1.5 is 15 px, and 3 dp at 1.5 is
        // round(4.5) = 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Clips the image to a rounded rectangle with a radius per corner.
     */
    private static class RadiiCorners extends BitmapTransformation {
        /**
         * Part of both the memory key and the disk key, so these results never mix with another
         * transformation's.
         */
        private static final String ID = "com.ss.android.application.app.glide.RadiiCorners";
        private final float[] radii;

        RadiiCorners(float[] radii) {
            // The copy keeps a caller's later change to its array from altering this
            // transformation's cache key.
            this.radii = radii.clone();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The source size is used, not outWidth and outHeight, since CenterCrop has already
            // cut the bitmap to the output size; pool.get hands back a bitmap cleared to
            // transparent.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            // The corners outside the path stay transparent, so the bitmap must keep its alpha.
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radii, Path.Direction.CW);
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // equals, hashCode and the disk key all depend on the radii alone, so two requests
            // with equal radii share cached results.
            return o instanceof RadiiCorners && Arrays.equals(radii, ((RadiiCorners) o).radii);
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + Arrays.hashCode(radii);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // For radii {8,8,8,8,0,0,0,0} the digest takes the ID followed by [8.0, 8.0, 8.0, 8.0,
            // 0.0, 0.0, 0.0, 0.0] in Glide's Key.CHARSET.
            messageDigest.update((ID + Arrays.toString(radii)).getBytes(CHARSET));
        }
    }
}

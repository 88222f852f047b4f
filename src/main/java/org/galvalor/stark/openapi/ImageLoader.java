/*
 * Abstract image backend that ImageLoadHelper gets from ImageLoadFactory and calls. Every method
 * returns void, so results and failures arrive only through the ImageCallbacks interfaces passed
 * in. Preloading, bitmap or file downloads, and loading into an ImageView are all left to the
 * subclass.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * ImageLoadHelper's short overload passes null placeholder, error drawable and callback to the
 * ImageView method, so subclasses must accept nulls there.
 */
public abstract class ImageLoader {

    /**
     * preload images
     */
    public abstract void preLoadImage(Context context , ArrayList<String> urls, ImageCallbacks.PreloadCallback preloadCallback);

    /**
     * download image from url
     */
    public abstract void loadImage(final Context context , final String imageUrl, final ImageCallbacks.LoadCallback<Bitmap> loadCallback);

    /**
     * download image from url to imageView
     */
    public abstract void loadImage(final Context context,
                                   final String imageUrl,
                                   final ImageView imageView,
                                   final Drawable placeholder,
                                   final Drawable errorDrawable,
                                   final ImageCallbacks.LoadCallback<Bitmap> loadCallback);

    /**
     * download image from url
     */
    public abstract void downloadOnly(final Context context, String imageUrl, ImageCallbacks.LoadCallback<File> imageCallback);

    /**
     * load image from local resource
     */
    public abstract void loadLocalResource(Context context, Integer resourceId, ImageView imageView);

}

/*
 * Static entry points that get an ImageLoader from ImageLoadFactory on every call and pass the
 * work to it. When the factory returns null, preloading and loading do nothing and no callback is
 * invoked.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import java.util.ArrayList;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.common.image.ImageLoadFactory;

public class ImageLoadHelper {


    public static void preloadImages(@NonNull final Context context, @NonNull final ArrayList<String> urls, @NonNull final ImageCallbacks.PreloadCallback preloadCallback) {
        final ImageLoader imageLoader = ImageLoadFactory.INSTANCE.createImageLoader();
        if (imageLoader != null) {
            imageLoader.preLoadImage(context, urls, preloadCallback);
        }
    }

    public static void loadImage(@NonNull final ImageView imageView,
                                 @NonNull final String imageUrl, final Drawable placeholder,
                                 final Drawable errorDrawable,
                                 final ImageCallbacks.LoadCallback loadCallback) {
        // A null ImageView ends the call with nothing done.
        if (!Preconditions.NoThrow.checkNotNull(imageView, "Cannot load image into null ImageView")) {
            return;
        }
        // A null URL shows errorDrawable and returns; when errorDrawable is also null this clears
        // the view. The load callback is not invoked.
        if (!Preconditions.NoThrow.checkNotNull(imageUrl, "Cannot load image with null url")) {
            imageView.setImageDrawable(errorDrawable);
            return;
        }
        final ImageLoader imageLoader = ImageLoadFactory.INSTANCE.createImageLoader();
        // Without a context or a loader, the call returns silently; the placeholder is not
        // applied.
        if (imageView.getContext() == null || imageLoader == null) {
            return;
        }
        // The loader receives the view's application context, not the view's own context.
        imageLoader.loadImage(imageView.getContext().getApplicationContext(), imageUrl, imageView, placeholder, errorDrawable, loadCallback);
    }

    public static void loadImage(@NonNull final ImageView imageView,
                                 @NonNull final String imageUrl ) {
        // Shorthand with no placeholder, no error drawable and no callback.
        loadImage(imageView,imageUrl , null, null, null);
    }
}

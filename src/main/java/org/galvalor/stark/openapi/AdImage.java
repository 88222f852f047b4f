/*
 * Pairs an image URL with an optional Drawable. getDrawable returns null instead of a
 * BitmapDrawable whose bitmap has been recycled.
 */
package org.galvalor.stark.openapi;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AdImage {
    private String url;
    private Drawable drawable;

    public AdImage() {
    }

    public AdImage(String url) {
        this(url, null);
    }

    public AdImage(String url, Drawable drawable) {
        this.drawable = drawable;
        this.url = url;
    }

    public Drawable getDrawable() {
        // Other drawable types, and BitmapDrawables whose bitmap is null, are returned unchanged.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable currentDrawable = (BitmapDrawable) drawable;
            if (currentDrawable.getBitmap() != null && currentDrawable.getBitmap().isRecycled()) {
                return null;
            }
        }
        return drawable;
    }


    public String getUrl() {
        return url;
    }
}

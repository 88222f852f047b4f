/*
 * Puts the main ad media into a NativeViewHolder's media container, either a caller-supplied view
 * or a new fit-centered ImageView loaded from a URL through ImageLoadHelper. The media goes into
 * the holder's container, not into this FrameLayout. mainImageView keeps the last ImageView
 * created this way.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.NativeViewHolder;

public class NativeMediaView extends FrameLayout {

    /**
     * Null until setMediaView builds an ImageView. It is not cleared when a custom view later
     * takes the container.
     */
    ImageView mainImageView;

    public NativeMediaView(@NonNull Context context) {
        this(context, null);
    }

    public NativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * @param mediaView      View of your choice.
     * @param viewHolder     holder whose media container receives the view.
     * @param mainImageUrl   bitmap url.
     */
    public void setMediaView(View mediaView, NativeViewHolder viewHolder, String mainImageUrl) {
        // Without a holder or media container, the call returns with nothing changed.
        if (viewHolder == null || viewHolder.getMediaContainer() == null) {
            return;
        }
        if (mediaView == null) {
            // Existing children are removed so repeated calls replace the media rather than
            // stacking it.
            viewHolder.getMediaContainer().removeAllViews();
            mainImageView = new ImageView(viewHolder.getMediaContainer().getContext());

            // FIT_CENTER shows the whole image, unlike the center-cropped icon in AdIconView.
            mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder.getMediaContainer().addView(mainImageView);
            // A null or empty URL leaves an empty ImageView and starts no load.
            if (!TextUtils.isEmpty(mainImageUrl)) {
                ImageLoadHelper.loadImage(mainImageView, mainImageUrl);
            }
        } else {
            // customized MediaView.
            viewHolder.getMediaContainer().removeAllViews();
            // The custom view's layout params are overwritten. It must not already have a parent,
            // or ViewGroup.addView throws IllegalStateException.
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewHolder.getMediaContainer().addView(mediaView);
        }
    }

    /**
     * @param viewHolder holder whose media container receives the view.
     * @param mainImageUrl bitmap url.
     */
    public void setMediaView(NativeViewHolder viewHolder, String mainImageUrl) {
        // Always takes the generated-ImageView branch.
        setMediaView(null, viewHolder, mainImageUrl);
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }
}

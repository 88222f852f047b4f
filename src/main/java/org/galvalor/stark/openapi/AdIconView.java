/*
 * Puts ad icon content into a NativeViewHolder's icon container, either a view the caller supplies
 * or a new center-cropped ImageView loaded from a URL through ImageLoadHelper. The icon goes into
 * the holder's container, not into this FrameLayout. iconImageView keeps the last ImageView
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

public class AdIconView extends FrameLayout {

    /**
     * Null until setIconView builds an ImageView. A later call with a custom view leaves the old
     * ImageView here even though it is no longer in the container.
     */
    ImageView iconImageView;

    public AdIconView(@NonNull Context context) {
        this(context,null);
    }

    public AdIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * @param logoView View of your choice.
     * @param viewHolder holder whose icon container receives the view.
     * @param imageUrl bitmap url.
     */
    public void setIconView(View logoView, NativeViewHolder viewHolder, String imageUrl) {
        // Without a holder or icon container, the call returns quietly and changes nothing.
        if (viewHolder == null || viewHolder.getIconContainer() == null) {
            return;
        }
        if (logoView == null ) {
            // Cleared first so that repeated calls replace the icon instead of stacking views.
            viewHolder.getIconContainer().removeAllViews();
            iconImageView = new ImageView(viewHolder.getIconContainer().getContext());

            iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            iconImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            viewHolder.getIconContainer().addView(iconImageView);

            // A null or empty URL leaves a blank ImageView with no load attempt.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoadHelper.loadImage(iconImageView, imageUrl);
            }
        } else {
            // customized icon view.
            viewHolder.getIconContainer().removeAllViews();

            // Any layout params the custom view had are replaced. The view must not already have a
            // parent, since ViewGroup.addView throws IllegalStateException in that case.
            logoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            viewHolder.getIconContainer().addView(logoView);
        }
    }

    /**
     * @param viewHolder holder whose icon container receives the view.
     * @param imageUrl bitmap url.
     */
    public void setIconView( NativeViewHolder viewHolder, String imageUrl) {
        // Always takes the generated-ImageView branch.
        setIconView(null,viewHolder,imageUrl);
    }

    public ImageView getAdIconImageView() {
        return iconImageView;
    }
}

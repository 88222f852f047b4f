/*
 * Holds the views of one native ad layout. Factory looks them up in the root view by the binder's
 * ids and collects the title, text, call-to-action, media and icon views it finds as click
 * targets; the factory does not add the privacy view. The typed getters return a slot's view only
 * when it has the needed class and null otherwise. This lets an adapter ask the same media slot
 * for a container, a media view or a plain image.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.NativeMediaView;
import org.galvalor.stark.openapi.NativeViewBinder;

/**
 * The caller's views for a native ad, found in the binder's root view by the binder's ids.
 */
public class NativeViewHolder {
    private View mainView;
    private View titleView;
    private View textView;
    private View callToActionView;
    private View mediaView;
    private View iconView;
    private View privacyView;
    private final List<View> clickViews = new ArrayList<View>();

    public static class Factory {
        public static NativeViewHolder create(View view, NativeViewBinder binder) {
            NativeViewHolder holder = new NativeViewHolder();
            holder.mainView = view;
            // A null view or binder gives a holder with only mainView set and no click views.
            if (view != null && binder != null) {
                holder.titleView = find(view, binder.titleId);
                holder.textView = find(view, binder.textId);
                holder.callToActionView = find(view, binder.callToActionId);
                holder.mediaView = find(view, binder.mediaId);
                holder.iconView = find(view, binder.iconId);
                holder.privacyView = find(view, binder.privacyId);
                // Null slots are skipped, so the list holds only found views, in the order title,
                // text, call to action, media, icon.
                for (View v : new View[]{holder.titleView, holder.textView, holder.callToActionView,
                        holder.mediaView, holder.iconView}) {
                    if (v != null) {
                        holder.clickViews.add(v);
                    }
                }
            }
            return holder;
        }

        private static View find(View root, int id) {
            // Id 0 marks a slot the binder left unset; a non-zero id that isn't under root also
            // gives null.
            return id == 0 ? null : root.findViewById(id);
        }
    }

    public View getMainView() {
        return mainView;
    }

    /** The root view the ad is bound to, when it is a container (banners go there). */
    public ViewGroup getAdContainer() {
        return mainView instanceof ViewGroup ? (ViewGroup) mainView : null;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getTextView() {
        return textView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public ViewGroup getMediaContainer() {
        return mediaView instanceof ViewGroup ? (ViewGroup) mediaView : null;
    }

    public NativeMediaView getMediaView() {
        return mediaView instanceof NativeMediaView ? (NativeMediaView) mediaView : null;
    }

    public ImageView getMainImageView() {
        // A NativeMediaView supplies its own inner image view, a plain ImageView in the media slot
        // is used as it is, and any other view gives null.
        if (mediaView instanceof NativeMediaView) {
            return ((NativeMediaView) mediaView).getMainImageView();
        }
        return mediaView instanceof ImageView ? (ImageView) mediaView : null;
    }

    public ViewGroup getIconContainer() {
        return iconView instanceof ViewGroup ? (ViewGroup) iconView : null;
    }

    public AdIconView getIconView() {
        return iconView instanceof AdIconView ? (AdIconView) iconView : null;
    }

    public ViewGroup getAdChoiceContainer() {
        return privacyView instanceof ViewGroup ? (ViewGroup) privacyView : null;
    }

    /** The bound views that should take clicks; adapters may add to it. */
    public List<View> getClickViews() {
        // Returns the live list rather than a copy, so every later caller sees what an adapter
        // adds.
        return clickViews;
    }
}

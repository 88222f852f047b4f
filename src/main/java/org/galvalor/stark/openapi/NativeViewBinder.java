/*
 * Carries the root view and resource ids of a native ad layout. NativeAd passes the binder and its
 * view to NativeViewHolder.Factory when binding. Ids without a setter call stay 0. adChoicesId and
 * tag have no setter at all, so they are always 0 and null, and flags is always 0.
 */
package org.galvalor.stark.openapi;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeViewBinder {

    /**
     * The same HashMap the builder created, not a copy; nothing in the builder adds to it, so it
     * starts empty.
     */
    @NonNull
    public final Map<String, Integer> extras;

    /**
     * Always 0, since the builder sets it once in its constructor.
     */
    public final int flags;
    public final int titleId;
    public final int textId;
    public final int mediaId;
    public final int iconId;
    public final int callToActionId;
    public final int privacyId;
    public final View view;
    public final String tag;
    public final int adChoicesId;

    private NativeViewBinder(@NonNull Builder builder) {
        this.flags = builder.flags;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.mediaId = builder.mediaId;
        this.adChoicesId = builder.adChoicesId;
        this.iconId = builder.iconId;
        this.callToActionId = builder.callToActionId;
        // Copies the reference, so the binder and its builder share one map.
        this.extras = builder.extras;
        this.view = builder.view;
        this.tag = builder.tag;
        this.privacyId = builder.privacyId;

    }

    public static final class Builder {

        private View view;

        private final int flags;
        private int titleId;
        private int textId;
        private int mediaId;
        private int adChoicesId;
        private int iconId;
        private int callToActionId;
        private int privacyId;
        @NonNull
        private Map<String, Integer> extras = Collections.emptyMap();
        private String tag;


        public Builder(final View view) {
            this.view = view;
            flags = 0;
            // A mutable map here means the shared extras can be changed after build.
            extras = new HashMap<String, Integer>();
        }


        @NonNull
        public final Builder setTitleId(final int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder setTextId(final int textId) {
            this.textId = textId;
            return this;
        }

        @NonNull
        public final Builder setMediaId(final int mediaId) {
            this.mediaId = mediaId;
            return this;
        }


        @NonNull
        public final Builder setIconId(final int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder setCallToActionId(final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }


        @NonNull
        public final Builder setPrivacyId(final int privacyId) {
            this.privacyId = privacyId;
            return this;
        }

        @NonNull
        public final NativeViewBinder build() {
            // Copies the current ids and root view, so setter calls after build do not affect this
            // binder. Only the shared extras map can still change.
            return new NativeViewBinder(this);
        }
    }

    }

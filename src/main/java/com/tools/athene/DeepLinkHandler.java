package com.tools.athene;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a click's deep link in the app that handles it.
 */
public class DeepLinkHandler {

    /** False when the request has no deep link or no app takes it. */
    public static boolean tryOpen(Context context, ClickRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.getDeepLink())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getDeepLink()));
        // NEW_TASK is required because context may be the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A link that no installed app handles ends up here as ActivityNotFoundException;
            // other exceptions propagate.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

// Stand-in for the com.applovin.api click handler: opens a native ad's click URL in a browser.
package com.applovin.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdEventHandler {
    private AdEventHandler() {
    }

    public static void handleClick(Context context, String clickUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}

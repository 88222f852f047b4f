/*
 * Reacts to package-added broadcasts by finding click records that RecordClickTime stored for the
 * newly installed package. Each record made less than an hour ago produces one promotion event
 * through XalLogUtil.LogEvent and is then deleted. Records older than an hour are left in place.
 */
package org.cylato.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.cylato.recommend.cloudv5.XalLogUtil;

public class AppInstallReceiver extends BroadcastReceiver {

    public boolean isRecentlyClicked(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        // A missing key defaults to the current time, so the difference is 0 and the key counts as
        // recent. For example, a click 30 minutes ago gives 1,800,000 ms, which is under
        // 3,600,000, so the result is true.
        return (currentTimeMillis - GameCenterCloudHelper.INSTANCE.getPreferences().getLong(key, currentTimeMillis)) < (3600 * 1000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            Uri data = intent.getData();
            // For a "package:com.x" data URI, the scheme-specific part is "com.x".
            String packageName = data.getSchemeSpecificPart();
            Log.d("GameCenter", "onReceive() called ,packageName = [" + packageName + "]");
            Map<String, ?> map = GameCenterCloudHelper.INSTANCE.getPreferences().getAll();
            Set<? extends Map.Entry<String, ?>> entries = map.entrySet();
            for (Map.Entry<String, ?> entry : entries) {
                String key = entry.getKey();
                if (key.startsWith(XalLogUtil.PROMOTE_INSTALL_KEY)) {
                    // The parts are [0] "install", [1] package, [2] source name and [3] type code.
                    // Below, the name field gets the type code and the type field gets the source.
                    String[] split = key.split(XalLogUtil.PROMOTE_INSTALL_KEY_SPLITTER);
                    if (split[1].equals(packageName) && isRecentlyClicked(key)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(XalLogUtil.XGAME_PROMOTE_NAME_STRING, split[3]);
                        bundle.putString(XalLogUtil.XGAME_PROMOTE_TARGET_PKG_NAME_STRING, packageName);
                        bundle.putString(XalLogUtil.XGAME_PROMOTE_TYPE_STRING, split[2]);
                        XalLogUtil.LogEvent(bundle);
                        // Removing the record stops a later install of the same package from being
                        // reported again. The loop iterates the map from getAll, so this removal
                        // runs alongside it without using the iterator.
                        GameCenterCloudHelper.INSTANCE.getEditor().remove(key).apply();
                    }
                }
            }
        }
    }
}

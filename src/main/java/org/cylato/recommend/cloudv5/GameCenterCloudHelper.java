package org.cylato.recommend.cloudv5;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.cloud.library.CloudAttributes;
import org.cylato.recommend.receiver.AppInstallReceiver;

import unnamed.CloudConfig;

/**
 * Cross-promotion's cloud settings and the preferences holding its click records.
 */
public final class GameCenterCloudHelper {
    public static final GameCenterCloudHelper INSTANCE = new GameCenterCloudHelper();

    private GameCenterCloudHelper() {
    }

    /**
     * Sets up the card list and listens for installs, which are matched against the recorded
     * clicks (a manifest receiver would not hear PACKAGE_ADDED from targetSdk 26 on).
     */
    public void Init() {
        Context context = CloudConfig.getContext();
        SqcardCloudV5.init(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: URI, and without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        context.registerReceiver(new AppInstallReceiver(), filter);
    }

    /**
     * "1" or "true" (any case) are true; anything else, or no value, is false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        // Constants come first, so a null value gives false rather than a NullPointerException.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public int getInt(String key, int def) {
        return CloudAttributes.getInt(key, def);
    }

    /**
     * "" when the cloud gives no value.
     */
    public String getString(String key) {
        return CloudAttributes.getString(key, "");
    }

    public SharedPreferences getPreferences() {
        return CloudConfig.getContext().getSharedPreferences("game_center", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, and the caller must apply or commit it.
        return getPreferences().edit();
    }
}

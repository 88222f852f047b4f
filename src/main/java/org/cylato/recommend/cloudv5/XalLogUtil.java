/*
 * Records promotion clicks and logs promotion install events. Each click is stored in the shared
 * preferences as a timestamp under a key of the form install&<package>&<source>&<type code>.
 * AppInstallReceiver later reads and removes these keys. RefreshPreferencesKey deletes click
 * records for packages no longer in the given set.
 */
package org.cylato.recommend.cloudv5;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;

import unnamed.CloudConfig;
import unnamed.EventSource;

public class XalLogUtil {
    //XGAME APP PROMOTE
    public static final int XGAME_PROMOTE = 84039029;
    public static final String XGAME_PROMOTE_NAME_STRING = "name_s";
    public static final String XGAME_PROMOTE_TYPE_STRING = "type_s";
    public static final String XGAME_PROMOTE_TITLE_STRING = "title_s";
    public static final String XGAME_PROMOTE_TARGET_PKG_NAME_STRING = "target_pkg_name_s";
    public static final String XGAME_PROMOTE_INSTALL_NUM_INT = "install_num_l";
    public static final String PROMOTE_INSTALL_KEY = "install";
    public static final String PROMOTE_INSTALL_KEY_SPLITTER = "&";



    public static void LogEvent(Bundle bundle) {

        // Every promotion event is sent under the single XGAME_PROMOTE id. The bundle fields tell
        // the events apart.
        CloudConfig.logEvent(EventSource.XGAME, XGAME_PROMOTE, bundle);
        Log.e("GameCenter","LogEvent___name:"+bundle.getString(XGAME_PROMOTE_NAME_STRING)+" type:"+bundle.getString(XGAME_PROMOTE_TYPE_STRING)+"  Title:"+bundle.getString(XGAME_PROMOTE_TITLE_STRING)+"  packagename:"+bundle.getString(XGAME_PROMOTE_TARGET_PKG_NAME_STRING));
    }

    /**
     * @param promoteType 0:GameCenter 1:SqCard 2:Splash
     */
    public static void RecordClickTime(String packageName, int promoteType) {
        // promoteType must be 0, 1 or 2, because values()[promoteType] throws for any other index.
        // For example, ("com.x", 1) builds the key "install&com.x&SqCard&gc_21000". A repeat click
        // overwrites the earlier timestamp.
        String key = PROMOTE_INSTALL_KEY + PROMOTE_INSTALL_KEY_SPLITTER + packageName + PROMOTE_INSTALL_KEY_SPLITTER + PromoteSource.values()[promoteType].toString() + PROMOTE_INSTALL_KEY_SPLITTER + getTypeCode(promoteType);
        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();

        Log.d("GameCenter", "RecordClickTime() called with: packageName = [" + packageName + "], type = [" + promoteType + "]");

    }

    /**
     * Removes every preference key that starts with "install", except the click records
     * (install&<package>&...) of the packages in the list.
     */
    public static void RefreshPreferencesKey(Set<String> list) {
        SharedPreferences preferences = GameCenterCloudHelper.INSTANCE.getPreferences();
        // This set of keys is narrowed down to the ones that will be deleted.
        Set<String> allKeys = preferences.getAll().keySet();
        // only retain keys with install
        Iterator<String> keyIterator = allKeys.iterator();
        while (keyIterator.hasNext()) {
            if (!keyIterator.next().startsWith(PROMOTE_INSTALL_KEY)) {
                keyIterator.remove();
            }
        }
        // keep the click records of the packages still in the sqcard list
        for (String s : list) {
            for (Iterator<String> it = allKeys.iterator(); it.hasNext(); ) {
                // The trailing splitter stops "com.a" from also matching records for "com.ab".
                if (it.next().startsWith(PROMOTE_INSTALL_KEY + PROMOTE_INSTALL_KEY_SPLITTER + s + PROMOTE_INSTALL_KEY_SPLITTER)) {
                    it.remove();
                }
            }
        }
        // All removals go into one editor, and apply() writes them asynchronously.
        SharedPreferences.Editor editor = GameCenterCloudHelper.INSTANCE.getEditor();
        for (String s : allKeys) {
            editor.remove(s);
        }

        editor.apply();
    }

    public enum PromoteSource {
        GameCenter, SqCard, Splash
    }

    private static String getTypeCode(int promoteType) {
        // Codes follow the PromoteSource order: 0 gives gc_11000, 1 gives gc_21000, 2 gives
        // gc_31000, and any other value gives an empty string.
        String code = "";
        switch (promoteType) {
            case 0:
                code = "gc_11000";
                break;
            case 1:
                code = "gc_21000";
                break;
            case 2:
                code = "gc_31000";
                break;
            default:
                code = "";
                break;
        }
        return code;
    }
}

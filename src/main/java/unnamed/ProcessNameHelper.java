/*
 * Finds the current process's name, on API 28 and later straight from Application, and on earlier
 * versions by matching this pid against the running app processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The name of the process this code runs in.
 */
public final class ProcessNameHelper {
    private ProcessNameHelper() {
    }

    public static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // The pre-28 path needs CloudConfig to already hold a context.
        Context context = CloudConfig.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When the list is unavailable or no entry has this pid, the package name is returned
        // instead.
        return context.getPackageName();
    }
}

/*
 * Runs one file sync. It posts the package name to the file sync URL and walks the returned array.
 * Each named file whose version differs from the stored one is downloaded, its new version
 * recorded, and its name handed to CloudManager.dispatchFileUpdate. The interval and last-sync key
 * come from CloudPrefs, and the URL comes from the SyncUrlProvider that CloudManager holds.
 * Whatever happens, the finally block clears the running flag inherited from SyncTask.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

import org.cloud.library.SyncUrlProvider;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件同步任务
 *
 * Asks the file sync URL for the list of this app's files (name, url, version) and downloads
 * those whose version changed into CacheFiles, then tells the file listeners.
 */
public final class FileSync extends SyncTask {
    public FileSync(Context context) {
        super(context);
    }

    @Override
    public long getInterval() {
        // Defaults to ten minutes (600000 ms) until a "fsit" value is stored.
        return CloudPrefs.getLong(context, "fsit", 10 * 60 * 1000L);
    }

    @Override
    public String getKey() {
        // Preference key of this task's last sync time, one of the sync times listed in
        // CloudPrefs.
        return "flst";
    }

    @Override
    public String getUrl() {
        SyncUrlProvider provider = CloudManager.getSyncUrlProvider();
        return provider != null ? provider.getFileSyncUrl() : null;
    }

    @Override
    protected void execute(Trigger trigger) {
        try {
            final String url = getUrl();
            // Without a provider or URL the task returns without logging or marking a sync.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ApiResponse<JSONArray> response = new HttpRequest<>(context, new JsonRequestBody(url,
                    "{\"pkg\":" + JSONObject.quote(context.getPackageName()) + "}"), new BaseResponseParser<JSONArray>() {
                @Override
                public ApiResponse<JSONArray> parse(Response response) {
                    try {
                        // A body that isn't JSON or has no "files" array yields null data, which
                        // the check below treats as a failure.
                        return new ApiResponse<>(new JSONObject(response.body().string()).getJSONArray("files"));
                    } catch (Exception e) {
                        return new ApiResponse<>(null);
                    }
                }
            }).execute();
            // HttpRequest sets -1 when no response arrived and -2 for a non-2xx status; either way
            // the failure is logged and markSynced is skipped.
            if (response.code != 0 || response.data == null) {
                StatLogger.logSyncResult(trigger, "file", response.code, -1);
                return;
            }
            for (int i = 0; i < response.data.length(); i++) {
                JSONObject file = response.data.optJSONObject(i);
                String name = file != null ? file.optString("name") : "";
                long version = file != null ? file.optLong("version") : 0L;
                // A file is fetched only when it has a name and a version that differs from the
                // stored one, where a missing stored version reads as -1. The version is saved
                // only after the download succeeds, so a failed file is tried again on a later
                // sync.
                if (!TextUtils.isEmpty(name) && CloudPrefs.getLong(context, "fv_" + name, -1L) != version
                        && download(file.optString("url"), CloudFileProvider.getCacheFile(context, name))) {
                    CloudPrefs.putLong(context, "fv_" + name, version);
                    CloudManager.INSTANCE.dispatchFileUpdate(name);
                }
            }
            // Reached even when some downloads failed; those keep their old stored version.
            markSynced();
        } finally {
            running = false;
        }
    }

    private static boolean download(String url, File target) {
        // The body goes to a .tmp sibling first, so the target is replaced only after the whole
        // body is written; any exception deletes the temp file.
        File temp = new File(target.getPath() + ".tmp");
        try {
            Response response = HttpRequest.client().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    // The whole body is read into memory before being written.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // A false result from renameTo counts as a failed download.
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }
}

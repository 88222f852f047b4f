package unnamed;

import android.content.Context;

import java.io.File;

/**
 * A file of that name in the app's files directory.
 */
public class FileUtils {

    public static File getFile(Context context, String name) {
        // The name is relative to getFilesDir, so a name containing "/" points into a subfolder.
        return new File(context.getFilesDir(), name);
    }
}

package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from a properties file: the one in the app's files directory when present, else the
 * asset of that name. A missing file or key gives the caller's default.
 */
public class PropFileConfig {
    private final Properties properties = new Properties();

    protected PropFileConfig(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A file in the files directory replaces the bundled asset wholly; keys are not merged.
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            // no file: defaults
        }
    }

    protected String get(String key, String def) {
        return properties.getProperty(key, def);
    }
}

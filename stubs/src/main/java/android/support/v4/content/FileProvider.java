// Stand-in for support-compat's android.support.v4.content.FileProvider: a ContentProvider that shares the files
// under the roots named in the paths XML of its meta-data android.support.FILE_PROVIDER_PATHS (files-path,
// cache-path, external-path, external-files-path, external-cache-path; attributes name and path) as
// content://<authority>/<name>/<relative path>. getUriForFile maps a file to such a URI; the provider opens it,
// answers a query with its display name and size, gives its MIME type from the extension, and deletes it.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private final Map<String, File> roots = new HashMap<>();
    private String authority;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The support library throws SecurityException here when the provider is exported or does
        // not grant URI permissions; this stub checks neither flag.
        super.attachInfo(context, info);
        authority = info.authority.split(";")[0];
        roots.putAll(readRoots(context, authority));
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        String bestName = null;
        String bestRoot = null;
        for (Map.Entry<String, File> root : readRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if (inside(path, rootPath) && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = root.getKey();
                bestRoot = rootPath;
            }
        }
        if (bestName == null) {
            throw new IllegalArgumentException("No root of " + authority + " holds " + path);
        }
        String relative = path.substring(bestRoot.length()).replaceFirst("^/", "");
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(bestName).appendEncodedPath(Uri.encode(relative, "/")).build();
    }

    private static Map<String, File> readRoots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for " + authority);
        }
        Map<String, File> roots = new HashMap<>();
        XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data");
        }
        try {
            for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = baseDir(context, parser.getName());
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                if (base != null && name != null) {
                    roots.put(name, canonical(path != null ? new File(base, path) : base));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad " + META_DATA_PATHS + " meta-data", e);
        } finally {
            parser.close();
        }
        return roots;
    }

    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "files-path": return context.getFilesDir();
            case "cache-path": return context.getCacheDir();
            case "external-path": return Environment.getExternalStorageDirectory();
            case "external-files-path": return context.getExternalFilesDir(null);
            case "external-cache-path": return context.getExternalCacheDir();
            default: return null;
        }
    }

    private static boolean inside(String path, String rootPath) {
        return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
    }

    private File getFileForUri(Uri uri) {
        // The authority check belongs to this stub only; the support library resolves the file
        // from the path alone and ignores the URI's authority.
        if (!authority.equals(uri.getAuthority()) || uri.getPathSegments().isEmpty()) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        File root = roots.get(uri.getPathSegments().get(0));
        if (root == null) {
            throw new IllegalArgumentException("No root for " + uri);
        }
        String encoded = uri.getEncodedPath();
        String relative = Uri.decode(encoded.substring(encoded.indexOf('/', 1) + 1));
        File file = canonical(new File(root, relative));
        if (!inside(file.getPath(), root.getPath())) {
            throw new SecurityException(uri + " leaves its root");
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Columns other than display name and size stay in this cursor with null values, whereas
        // the support library drops them from the projection.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No insert into shared files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No update of shared files");
    }
}

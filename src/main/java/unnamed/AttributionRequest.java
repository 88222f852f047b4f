/*
 * Leaves the body layout to subclasses through buildBody, which is called when OkHttp writes the
 * request. The write helpers each add one string describing the app, device or request to the
 * caller's FlatBufferBuilder and return its offset, 0 when the value is null. FlatBuffers forbids
 * building a string while a table is open, so subclasses must call these helpers before starting
 * the table that refers to their offsets.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * Base of the sync requests: a FlatBuffers body posted to the task's URL, with the parts that
 * describe the app and the device.
 */
public abstract class AttributionRequest extends BaseRequestBody {
    private final Context context;
    private final String tag;
    private final SyncTask task;
    /**
     * Public so subclasses and callers can tell what set off this sync.
     */
    public final SyncTask.Trigger trigger;

    public AttributionRequest(Context context, String tag, SyncTask task, SyncTask.Trigger trigger) {
        this.context = context;
        this.tag = tag;
        this.task = task;
        this.trigger = trigger;
    }

    protected abstract byte[] buildBody();

    public Context getContext() {
        return context;
    }

    @Override
    public String getUrl() {
        // The URL comes from the SyncTask at send time, not from this request.
        return task.getUrl();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // buildBody runs each time the body is written, so a write that is repeated builds the
        // bytes again.
        sink.write(buildBody());
    }

    /**
     * Bit 0: a debuggable (test) app.
     */
    public short getRequestFlags() {
        // Only bit 0 is ever set: 1 in test mode, else 0.
        return (short) (CloudConfig.isTestMode() ? 1 : 0);
    }

    public int writeIdentity(FlatBufferBuilder builder) {
        return string(builder, CloudConfig.getClientId());
    }

    public int writeNetworkInfo(FlatBufferBuilder builder) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or no ConnectivityManager, the value is null and the helper
        // returns 0.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return string(builder, info != null ? info.getTypeName() : null);
    }

    public int writeManufacturerInfo(FlatBufferBuilder builder) {
        return string(builder, Build.MANUFACTURER);
    }

    public int writeChannelInfo(FlatBufferBuilder builder) {
        return string(builder, CloudConfig.getChannelId());
    }

    public int writeLocaleInfo(FlatBufferBuilder builder) {
        // Locale.toString joins language and country with an underscore, such as "en_US".
        return string(builder, Locale.getDefault().toString());
    }

    public int writeAppInfo(FlatBufferBuilder builder) {
        return string(builder, context.getPackageName());
    }

    public int writeDeviceInfo(FlatBufferBuilder builder) {
        return string(builder, Build.MODEL);
    }

    public int writeSystemInfo(FlatBufferBuilder builder) {
        return string(builder, Build.VERSION.RELEASE);
    }

    public int writeScreenInfo(FlatBufferBuilder builder) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size in the current orientation, so a phone can report 1080x2340 or 2340x1080.
        return string(builder, dm.widthPixels + "x" + dm.heightPixels);
    }

    public int writeUserInfo(FlatBufferBuilder builder) {
        // Sends the new client id, while writeIdentity sends the client id.
        return string(builder, CloudConfig.getNewClientId());
    }

    /**
     * The request's kind ("AU" for the attribute upload).
     */
    public int writeExtraInfo(FlatBufferBuilder builder) {
        return string(builder, tag);
    }

    /**
     * No tags are sent; null leaves the vector out.
     */
    public int[] writeTagOffsets(FlatBufferBuilder builder) {
        return null;
    }

    /**
     * No labels are sent; null leaves the vector out.
     */
    public int[] writeLabelOffsets(FlatBufferBuilder builder) {
        return null;
    }

    private static int string(FlatBufferBuilder builder, String value) {
        // Offset 0 stands for "no string"; the caller must not add a field for it, since 0 is not
        // a valid string offset.
        return value != null ? builder.createString(value) : 0;
    }
}

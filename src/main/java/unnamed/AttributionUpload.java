/*
 * Encodes the attribute-record upload body as a FlatBuffer. buildBody gathers identity, network,
 * device, package, locale and other values through the inherited writers. It adds the records
 * vector from writeRecords and finishes one SessionRecord table. writeRecords also logs a count
 * event and fills indexByKey with each sent key's index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.cloud.library.data.entity.AttributeRecord;

/**
 * 属性记录的上报请求
 * */
@SuppressLint("LongLogTag")
public final class AttributionUpload extends AttributionRequest {
    /**
     * Records to send, in the order they are written to the records vector.
     */
    private final ArrayList<AttributeRecord> items;
    /**
     * Maps each written record key to its index and is filled during writeRecords; a repeated key
     * keeps the last index.
     */
    final HashMap<String, Integer> indexByKey;

    @Override
    protected final byte[] buildBody() {
        // FlatBuffers forbids building strings, vectors or tables while another table is open, so
        // every child offset is made first. The writer calls inside the createRecordTable argument
        // list are also evaluated before that method opens the table.
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
        int clientIdOffset = writeIdentity(flatBufferBuilder);
        short flags = getRequestFlags();
        int networkOffset = writeNetworkInfo(flatBufferBuilder);
        int manufacturerOffset = writeManufacturerInfo(flatBufferBuilder);
        int versionCode = PackageUtils.getVersionCode(getContext());
        int channelOffset = writeChannelInfo(flatBufferBuilder);
        long firstInstallTime = PackageUtils.getFirstInstallTime(getContext());
        long lastUpdateTime = PackageUtils.getLastUpdateTime(getContext());

        int[] tags = writeTagOffsets(flatBufferBuilder);
        // A null tag or label array gives offset 0, which equals the field default, so that field
        // is left out of the table.
        int tagsOffset = tags != null ? SessionRecordBuilder.createTagsVector(flatBufferBuilder, tags) : 0;
        int recordsOffset = writeRecords(flatBufferBuilder);
        int adcValue = CloudPrefs.getInt(getContext(), "adc");
        int[] labels = writeLabelOffsets(flatBufferBuilder);
        int labelsOffset = labels != null ? SessionRecordBuilder.createLabelsVector(flatBufferBuilder, labels) : 0;
        int localeOffset = writeLocaleInfo(flatBufferBuilder);
        int recordTable = SessionRecordBuilder.createRecordTable(flatBufferBuilder,
                clientIdOffset,
                System.currentTimeMillis(),
                flags, writeAppInfo(flatBufferBuilder), writeDeviceInfo(flatBufferBuilder),
                networkOffset, manufacturerOffset, versionCode, channelOffset, firstInstallTime, lastUpdateTime, tagsOffset, recordsOffset, adcValue, labelsOffset, localeOffset,
                Build.VERSION.SDK_INT,
                writeSystemInfo(flatBufferBuilder), writeScreenInfo(flatBufferBuilder), writeUserInfo(flatBufferBuilder), writeExtraInfo(flatBufferBuilder));
        flatBufferBuilder.finish(recordTable);
        return flatBufferBuilder.sizedByteArray();
    }

    private final int writeRecords(FlatBufferBuilder builder) {
        // 待上报的记录数
        int count = items.size();

        Bundle bundle = new Bundle();
        // Logged before encoding and before the request is sent, so the count is reported whatever
        // the server answers.
        bundle.putString("action_s", "AQ");
        bundle.putString("source_s", StatLogger.getSource(trigger));
        bundle.putInt("count_l", count);

        StatLogger.log(bundle, true);

        int[] offsets = new int[count];
        for (int i = 0; i < count; ++i) {
            AttributeRecord item = items.get(i);

            int[] values = item.getValues();
            // A null or empty values array writes no vector, and offset 0 leaves the field absent.
            int valuesOffset = values != null && values.length != 0 ? TripleTableBuilder.createIntVector(builder, values) : 0;
            indexByKey.put(item.key, item.index);
            // 构造key的偏移量
            int keyStringOffset = builder.createString(item.key);
            // 写入该记录的表
            offsets[i] = TripleTableBuilder.createTripleTable(builder, keyStringOffset, valuesOffset, item.index);
        }

        // Vector entries keep the order of items.
        return SessionRecordBuilder.createRecordsVector(builder, offsets);
    }

    public AttributionUpload(Context ctx, SyncTask task, SyncTask.Trigger trigger, ArrayList<AttributeRecord> requestItems) {
        super(ctx, "AU", task, trigger);
        this.items = requestItems;
        this.indexByKey = new HashMap<>();
    }
}

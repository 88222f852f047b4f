/*
 * Builds the uploads Odin makes for an OdinUrlConfig without sending them. It checks each upload's
 * URL and, by serializing its body, the JSON fields it carries. The list order is fixed: user info
 * first, then two device uploads.
 */
package org.odin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.sylatec.library.Host;
import com.sylatec.library.OdinUrlConfig;

import java.util.List;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BaseRequestBody;
import unnamed.CloudConfig;

/** Odin's uploads for OdinUrlConfig's https URLs, which the stand-in server can't take: followed to their requests. */
@RunWith(RobolectricTestRunner.class)
public class OdinCoreTest {

    private static JSONObject body(BaseRequestBody upload) throws Exception {
        // Writes the request body into an okio Buffer and parses it as UTF-8 JSON. Each call
        // serializes the upload again.
        Buffer buffer = new Buffer();
        upload.writeTo(buffer);
        return new JSONObject(buffer.readUtf8());
    }

    @Test
    public void userAndDeviceInfoGoToTheUrlsOfOcb() throws Exception {
        Application app = Host.start();
        List<BaseRequestBody> uploads = OdinCore.uploads(app, new OdinUrlConfig());

        assertEquals("https://analytics-suser.sdk.example/v4/u/w", uploads.get(0).getUrl());
        // The client id in the body must equal the one the cloud config reports.
        assertEquals(CloudConfig.getClientId(), body(uploads.get(0)).getString("client_id"));
        assertEquals("product-app", body(uploads.get(0)).getString("app_id"));
        assertEquals("https://analytics-suser.sdk.example/v4/ds/w", uploads.get(1).getUrl());
        assertEquals(Build.MODEL, body(uploads.get(1)).getString("model"));
        assertEquals("https://analytics-suser.sdk.example/v4/dd/w", uploads.get(2).getUrl());
    }
}

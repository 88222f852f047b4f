// Stand-in for the Unity Ads SDK's MetaData: values set and committed (e.g. "gdpr.consent"), which the stand-in
// ads ignore.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
    }

    public void commit() {
    }
}

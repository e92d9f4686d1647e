// Stand-in for the Mapbox offline plugin (com.mapbox.mapboxsdk.plugins.offline), part of the Maps
// SDK stand-in (its renderer is native code that runs on devices only): turns a region name into
// region metadata.
package com.mapbox.mapboxsdk.plugins.offline.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class OfflineUtils {

    private static final String KEY_REGION_NAME = "FIELD_REGION_NAME";

    private OfflineUtils() {
    }

    /** The UTF-8 bytes of {"FIELD_REGION_NAME": regionName} as JSON. */
    public static byte[] convertRegionName(String regionName) {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_REGION_NAME, regionName);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad region name: " + regionName, e);
        }
    }
}

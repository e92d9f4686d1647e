// Stand-in for the Mapbox offline plugin (com.mapbox.mapboxsdk.plugins.offline), part of the Maps
// SDK stand-in (its renderer is native code that runs on devices only): starts region downloads
// shown in a notification. Nothing is fetched: it keeps the downloads it was asked to start, one
// plugin per application, and tests read them with getStartedDownloadsForTest.
package com.mapbox.mapboxsdk.plugins.offline.offline;

import android.content.Context;

import com.mapbox.mapboxsdk.plugins.offline.model.OfflineDownloadOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OfflinePlugin {

    private static final Map<Context, OfflinePlugin> instances = new WeakHashMap<>();

    private final List<OfflineDownloadOptions> startedDownloads = new ArrayList<>();

    private OfflinePlugin() {
    }

    public static OfflinePlugin getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (instances) {
            OfflinePlugin plugin = instances.get(appContext);
            if (plugin == null) {
                plugin = new OfflinePlugin();
                instances.put(appContext, plugin);
            }
            return plugin;
        }
    }

    public void startDownload(OfflineDownloadOptions options) {
        synchronized (startedDownloads) {
            // Only recorded; the plugin starts a service that downloads the region and shows the
            // notification.
            startedDownloads.add(options);
        }
    }

    /** Test entry point: the downloads started on this plugin, oldest first. */
    public List<OfflineDownloadOptions> getStartedDownloadsForTest() {
        synchronized (startedDownloads) {
            return new ArrayList<>(startedDownloads);
        }
    }
}

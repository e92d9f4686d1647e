// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the store of offline regions, kept in memory, one store per application (so
// a new application starts with none). Answers come on the main looper.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OfflineManager {

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private static final Map<Context, OfflineManager> instances = new WeakHashMap<>();

    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;

    private OfflineManager() {
    }

    public static OfflineManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (instances) {
            OfflineManager manager = instances.get(appContext);
            if (manager == null) {
                manager = new OfflineManager();
                instances.put(appContext, manager);
            }
            return manager;
        }
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (regions) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onList(list));
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        final OfflineRegion region;
        synchronized (regions) {
            region = new OfflineRegion(nextId++, definition, metadata);
            regions.add(region);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCreate(region));
    }
}

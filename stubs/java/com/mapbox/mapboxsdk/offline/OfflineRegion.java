// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: a stored offline region. No tiles are fetched: once the region is active
// and has an observer, the observer is told (on the main looper) that it is complete.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    private final long id;
    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private int downloadState = STATE_INACTIVE;
    private OfflineRegionObserver observer;

    OfflineRegion(long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.id = id;
        this.definition = definition;
        this.metadata = metadata == null ? new byte[0] : metadata.clone();
    }

    public long getId() {
        return id;
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata.clone();
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int state) {
        downloadState = state;
        reportIfActive();
    }

    /** A null observer stops the reports. */
    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
        reportIfActive();
    }

    private void reportIfActive() {
        final OfflineRegionObserver target = observer;
        if (downloadState != STATE_ACTIVE || target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Dropped if the observer was changed or the download stopped meanwhile.
            if (observer == target && downloadState == STATE_ACTIVE) {
                target.onStatusChanged(new OfflineRegionStatus(STATE_ACTIVE, true));
            }
        });
    }
}

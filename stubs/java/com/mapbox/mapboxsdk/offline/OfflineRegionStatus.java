// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: how far a region's download has got.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {

    private final int downloadState;
    private final boolean complete;

    OfflineRegionStatus(int downloadState, boolean complete) {
        this.downloadState = downloadState;
        this.complete = complete;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public boolean isComplete() {
        return complete;
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: how the camera follows the user's location.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    /** The camera does not follow the location. */
    public static final int NONE = 8;
    /** The camera follows the location. */
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}

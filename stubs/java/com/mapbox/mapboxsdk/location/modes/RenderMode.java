// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: how the user's location is drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    /** A plain location dot. */
    public static final int NORMAL = 18;
    /** The dot with the heading the device's compass gives. */
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}

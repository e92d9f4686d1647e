// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the values the project gives to line properties.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {

    /** Line ends drawn as squares reaching past the end point. */
    public static final String LINE_CAP_SQUARE = "square";
    /** Line corners drawn as sharp points. */
    public static final String LINE_JOIN_MITER = "miter";

    private Property() {
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: makes the line properties the project sets. A colour becomes the CSS-style
// rgba string a style holds.
package com.mapbox.mapboxsdk.style.layers;

import java.util.Locale;

public final class PropertyFactory {

    private PropertyFactory() {
    }

    public static PropertyValue<String> lineCap(String value) {
        return new PropertyValue<>("line-cap", value);
    }

    public static PropertyValue<String> lineJoin(String value) {
        return new PropertyValue<>("line-join", value);
    }

    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    /** color is an Android ARGB int. */
    public static PropertyValue<String> lineColor(int color) {
        return new PropertyValue<>("line-color", rgba(color));
    }

    private static String rgba(int color) {
        int alpha = (color >>> 24) & 0xff;
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", red, green, blue, alpha / 255f);
    }
}

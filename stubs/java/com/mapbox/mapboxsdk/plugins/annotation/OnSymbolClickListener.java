// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation), part of the
// Maps SDK stand-in (its renderer is native code that runs on devices only): told when a symbol is
// tapped; returning true stops the tap going on to the next listener.
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener {

    boolean onAnnotationClick(Symbol t);
}

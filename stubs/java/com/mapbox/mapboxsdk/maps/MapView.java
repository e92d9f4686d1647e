// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the map's view, an empty FrameLayout that draws nothing. It hands out its
// one MapboxMap through getMapAsync, and keeps the symbol managers made on it so tests can reach
// them (getSymbolManagersForTest).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap = new MapboxMap();
    private final List<SymbolManager> symbolManagers = new ArrayList<>();
    private boolean destroyed;

    /**
     * Unlike the SDK's MapView, no check that Mapbox.getInstance ran first.
     */
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts onMapReady with this view's map to the main looper, unless the view is destroyed first. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    /**
     * Empty, unlike the SDK, where lifecycle calls drive the renderer.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** After this, pending map and style callbacks are dropped. */
    public void onDestroy() {
        destroyed = true;
        mapboxMap.onDestroy();
    }

    /** Called by a SymbolManager made on this view. */
    public void addSymbolManager(SymbolManager symbolManager) {
        symbolManagers.add(symbolManager);
    }

    /** Called by a SymbolManager on this view when it is destroyed. */
    public void removeSymbolManager(SymbolManager symbolManager) {
        symbolManagers.remove(symbolManager);
    }

    /** Test entry point: the symbol managers made on this view and not yet destroyed, oldest first. */
    public List<SymbolManager> getSymbolManagersForTest() {
        return Collections.unmodifiableList(new ArrayList<>(symbolManagers));
    }
}

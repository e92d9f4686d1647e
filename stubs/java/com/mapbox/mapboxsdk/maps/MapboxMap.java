// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the map's state (style, camera, limits, settings, location component) with
// nothing drawn. A style set on it loads on the main looper.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Style.OnStyleLoaded> styleWaiters = new ArrayList<>();
    private Style style;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private LatLngBounds latLngBoundsForCameraTarget;
    private double minZoomPreference;
    private boolean destroyed;

    MapboxMap() {
    }

    /**
     * Builds a style for uri and loads it on the main looper: getStyle() is null until then. Once
     * loaded, callback runs, then the getStyle callbacks that were waiting.
     */
    public void setStyle(String uri, final Style.OnStyleLoaded callback) {
        style = null;
        final Style next = new Style(uri);
        // The SDK fetches the style and may fail to load it; this stub never fails.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            style = next;
            if (callback != null) {
                callback.onStyleLoaded(next);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleWaiters);
            styleWaiters.clear();
            for (Style.OnStyleLoaded waiter : waiting) {
                waiter.onStyleLoaded(next);
            }
        });
    }

    /** The loaded style, or null while none is. */
    public Style getStyle() {
        return style;
    }

    /** Runs callback now if a style is loaded, else when one is. */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) {
            callback.onStyleLoaded(style);
        } else {
            styleWaiters.add(callback);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /** Keeps the camera's target inside bounds from now on (null lifts the limit). */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        latLngBoundsForCameraTarget = bounds;
        moveCameraTo(cameraPosition);
    }

    public LatLngBounds getLatLngBoundsForCameraTarget() {
        return latLngBoundsForCameraTarget;
    }

    /** Keeps the camera's zoom at or above minZoom from now on. */
    public void setMinZoomPreference(double minZoom) {
        minZoomPreference = minZoom;
        moveCameraTo(cameraPosition);
    }

    public double getMinZoomPreference() {
        return minZoomPreference;
    }

    /** Moves the camera at once, within the target bounds and minimum zoom set on the map. */
    public void moveCamera(CameraUpdate update) {
        moveCameraTo(update.getCameraPosition());
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void onDestroy() {
        destroyed = true;
        styleWaiters.clear();
    }

    private void moveCameraTo(CameraPosition position) {
        LatLng target = position.target;
        LatLngBounds bounds = latLngBoundsForCameraTarget;
        if (bounds != null && target != null && !bounds.contains(target)) {
            target = new LatLng(
                    Math.max(bounds.getLatSouth(), Math.min(bounds.getLatNorth(), target.getLatitude())),
                    Math.max(bounds.getLonWest(), Math.min(bounds.getLonEast(), target.getLongitude())));
        }
        cameraPosition = new CameraPosition(target, Math.max(minZoomPreference, position.zoom));
    }
}

// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the map's user-location display. It keeps its switches; it shows nothing
// and reads no location. As in the SDK, it must be activated before it is enabled.
package com.mapbox.mapboxsdk.location;

import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;

public final class LocationComponent {

    private LocationComponentActivationOptions activationOptions;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    /** Made by MapboxMap only. */
    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        if (options.getStyle() == null) {
            throw new IllegalArgumentException("Style must be loaded before activating the location component");
        }
        activationOptions = options;
    }

    public boolean isLocationComponentActivated() {
        return activationOptions != null;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        if (!isLocationComponentActivated()) {
            // The SDK throws its own LocationComponentNotInitializedException here instead.
            throw new IllegalStateException("The location component must be activated first");
        }
        this.enabled = enabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}

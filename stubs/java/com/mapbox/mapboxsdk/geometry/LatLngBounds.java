// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the smallest latitude/longitude box holding the points it was built from
// (boxes across the antimeridian are not handled).
package com.mapbox.mapboxsdk.geometry;

/**
 * Holds a box's four edges; with no equals override, two boxes with the same edges are unequal
 * here, unlike the SDK's class.
 */
public class LatLngBounds {

    private final double latNorth;
    private final double latSouth;
    private final double lonEast;
    private final double lonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public LatLng getNorthWest() {
        return new LatLng(latNorth, lonWest);
    }

    public LatLng getNorthEast() {
        return new LatLng(latNorth, lonEast);
    }

    public LatLng getSouthEast() {
        return new LatLng(latSouth, lonEast);
    }

    public LatLng getSouthWest() {
        return new LatLng(latSouth, lonWest);
    }

    public boolean contains(LatLng point) {
        return point.getLatitude() <= latNorth && point.getLatitude() >= latSouth
                && point.getLongitude() <= lonEast && point.getLongitude() >= lonWest;
    }

    @Override
    public String toString() {
        return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest;
    }

    public static final class Builder {

        private double latNorth = -90;
        private double latSouth = 90;
        private double lonEast = -180;
        private double lonWest = 180;
        private int count;

        public Builder include(LatLng point) {
            latNorth = Math.max(latNorth, point.getLatitude());
            latSouth = Math.min(latSouth, point.getLatitude());
            lonEast = Math.max(lonEast, point.getLongitude());
            lonWest = Math.min(lonWest, point.getLongitude());
            count++;
            return this;
        }

        /** Needs at least two points, as the SDK does. */
        public LatLngBounds build() {
            // Fewer than two points throws IllegalStateException here, where the SDK throws its
            // own InvalidLatLngBoundsException.
            if (count < 2) {
                throw new IllegalStateException("Cannot create a LatLngBounds from less than 2 points");
            }
            return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
        }
    }
}

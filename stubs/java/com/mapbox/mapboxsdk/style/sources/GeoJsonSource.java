// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: a source holding GeoJSON data (the real com.mapbox.geojson types), kept as
// given.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

public class GeoJsonSource extends Source {

    private final FeatureCollection featureCollection;
    private final Geometry geometry;

    public GeoJsonSource(String id, FeatureCollection featureCollection) {
        super(id);
        this.featureCollection = featureCollection;
        this.geometry = null;
    }

    public GeoJsonSource(String id, Geometry geometry) {
        super(id);
        this.featureCollection = null;
        this.geometry = geometry;
    }

    /** The feature collection it was made with, or null if made with a geometry. */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    /** The geometry it was made with, or null if made with a feature collection. */
    public Geometry getGeometry() {
        return geometry;
    }
}

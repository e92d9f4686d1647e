// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: a named layer of a style, keeping its properties (a later value for a name
// replaces the earlier one).
package com.mapbox.mapboxsdk.style.layers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Layer {

    private final String id;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    /** The properties set on the layer, in the order their names were first set. */
    public List<PropertyValue<?>> getProperties() {
        return new ArrayList<>(properties.values());
    }
}

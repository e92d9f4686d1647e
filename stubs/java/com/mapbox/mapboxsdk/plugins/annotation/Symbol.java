// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation), part of the
// Maps SDK stand-in (its renderer is native code that runs on devices only): a marker on the map,
// an icon with a text, made by a SymbolManager.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Symbol {

    private final long id;
    private final LatLng latLng;
    private final String textJustify;
    private final String textField;
    private final Float symbolSortKey;
    private final String textAnchor;
    private String textColor;
    private String iconImage;

    Symbol(long id, SymbolOptions options) {
        this.id = id;
        this.latLng = options.latLng;
        this.textJustify = options.textJustify;
        this.textField = options.textField;
        this.symbolSortKey = options.symbolSortKey;
        this.textAnchor = options.textAnchor;
        this.textColor = options.textColor;
        this.iconImage = options.iconImage;
    }

    public long getId() {
        return id;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTextJustify() {
        return textJustify;
    }

    public String getTextField() {
        return textField;
    }

    public Float getSymbolSortKey() {
        return symbolSortKey;
    }

    public String getTextAnchor() {
        return textAnchor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }
}

// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation), part of the
// Maps SDK stand-in (its renderer is native code that runs on devices only): makes and keeps the
// symbols of one map and hands taps on them to its click listeners. Tests tap a symbol with
// clickForTest, and find a view's managers with MapView.getSymbolManagersForTest.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymbolManager {

    private final MapView mapView;
    private final Map<Long, Symbol> symbols = new LinkedHashMap<>();
    private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
    private long nextId;
    private Boolean iconAllowOverlap;
    private Boolean textAllowOverlap;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        // mapboxMap and style are ignored; the plugin adds its own source and layer to the style.
        this.mapView = mapView;
        mapView.addSymbolManager(this);
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(nextId++, options);
        symbols.put(symbol.getId(), symbol);
        return symbol;
    }

    /**
     * Shows a symbol's changes on the map. Nothing is drawn here and the manager holds the symbol
     * itself, so its changes already stand.
     */
    public void update(Symbol symbol) {
    }

    public void deleteAll() {
        symbols.clear();
    }

    /** The symbols this manager holds, oldest first. */
    public List<Symbol> getAnnotations() {
        return new ArrayList<>(symbols.values());
    }

    public void addClickListener(OnSymbolClickListener listener) {
        clickListeners.add(listener);
    }

    public Boolean getIconAllowOverlap() {
        return iconAllowOverlap;
    }

    public void setIconAllowOverlap(Boolean value) {
        iconAllowOverlap = value;
    }

    public Boolean getTextAllowOverlap() {
        return textAllowOverlap;
    }

    public void setTextAllowOverlap(Boolean value) {
        textAllowOverlap = value;
    }

    /** Drops the symbols and listeners and leaves the map view. */
    public void onDestroy() {
        symbols.clear();
        clickListeners.clear();
        mapView.removeSymbolManager(this);
    }

    /**
     * Test entry point, standing for a tap on symbol: its click listeners are called in the order
     * added until one returns true. Returns whether one did.
     */
    public boolean clickForTest(Symbol symbol) {
        if (symbols.get(symbol.getId()) != symbol) {
            throw new IllegalArgumentException("Symbol " + symbol.getId() + " is not on this manager");
        }
        for (OnSymbolClickListener listener : new ArrayList<>(clickListeners)) {
            if (listener.onAnnotationClick(symbol)) {
                return true;
            }
        }
        return false;
    }
}

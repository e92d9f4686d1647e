// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), whose map renderer is native code that
// runs on devices only: the SDK's entry point, written from the project's one call
// (Mapbox.getInstance(context, token)). It keeps the application context and the access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private final Context context;
    private String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    /** The one instance for this application, holding the latest token given. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        Context appContext = context.getApplicationContext();
        // Replaced when the application context changes; the SDK keeps its first instance.
        if (instance == null || instance.context != appContext) {
            instance = new Mapbox(appContext, accessToken);
        }
        instance.accessToken = accessToken;
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

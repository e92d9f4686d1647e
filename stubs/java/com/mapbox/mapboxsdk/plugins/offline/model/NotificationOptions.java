// Stand-in for the Mapbox offline plugin (com.mapbox.mapboxsdk.plugins.offline), part of the Maps
// SDK stand-in (its renderer is native code that runs on devices only): how a download's
// notification looks and which activity it opens.
package com.mapbox.mapboxsdk.plugins.offline.model;

import android.content.Context;

public class NotificationOptions {

    private final int smallIconRes;
    private final String returnActivity;

    private NotificationOptions(int smallIconRes, String returnActivity) {
        this.smallIconRes = smallIconRes;
        this.returnActivity = returnActivity;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    /** The class name of the activity the notification opens. */
    public String getReturnActivity() {
        return returnActivity;
    }

    public static class Builder {

        private int smallIconRes;
        private String returnActivity;

        private Builder() {
        }

        public Builder smallIconRes(int smallIconRes) {
            this.smallIconRes = smallIconRes;
            return this;
        }

        public Builder returnActivity(String returnActivity) {
            this.returnActivity = returnActivity;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(smallIconRes, returnActivity);
        }
    }
}

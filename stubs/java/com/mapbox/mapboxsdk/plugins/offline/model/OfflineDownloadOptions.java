// Stand-in for the Mapbox offline plugin (com.mapbox.mapboxsdk.plugins.offline), part of the Maps
// SDK stand-in (its renderer is native code that runs on devices only): what a download fetches,
// its metadata and its notification. The definition and the notification are required.
package com.mapbox.mapboxsdk.plugins.offline.model;

import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

public class OfflineDownloadOptions {

    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private final NotificationOptions notificationOptions;

    private OfflineDownloadOptions(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
                                   NotificationOptions notificationOptions) {
        this.definition = definition;
        this.metadata = metadata;
        this.notificationOptions = notificationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata.clone();
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public static class Builder {

        private OfflineTilePyramidRegionDefinition definition;
        private byte[] metadata = new byte[0];
        private NotificationOptions notificationOptions;

        private Builder() {
        }

        public Builder definition(OfflineTilePyramidRegionDefinition definition) {
            this.definition = definition;
            return this;
        }

        public Builder metadata(byte[] metadata) {
            this.metadata = metadata == null ? new byte[0] : metadata.clone();
            return this;
        }

        public Builder notificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public OfflineDownloadOptions build() {
            if (definition == null || notificationOptions == null) {
                throw new IllegalStateException("A download needs a definition and notification options");
            }
            return new OfflineDownloadOptions(definition, metadata, notificationOptions);
        }
    }
}

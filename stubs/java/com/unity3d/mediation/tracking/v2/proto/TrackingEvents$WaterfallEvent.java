// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

/** A plain class in place of the generated message; nothing is encoded. */
public final class TrackingEvents$WaterfallEvent {
    public byte[] toByteArray() { return new byte[0]; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setPlatform(Platform value) { return this; }

        public Builder setTimestamp(com.google.protobuf.Timestamp value) { return this; }

        public Builder setId(String value) { return this; }

        public Builder setSessionId(String value) { return this; }

        public Builder setAppId(String value) { return this; }

        public Builder setAdUnitId(String value) { return this; }

        public Builder setConfigVersion(String value) { return this; }

        public Builder setConfigurationResponseInstanceId(String value) { return this; }

        public Builder setWaterfallId(String value) { return this; }

        public Builder setSdkVersion(String value) { return this; }

        public Builder setLoadCallId(String value) { return this; }

        public Builder setAbVariantId(String value) { return this; }

        public Builder setWaterfallLoadCount(int value) { return this; }

        public Builder setInstallationId(String value) { return this; }

        public Builder setAction(WaterfallAction value) { return this; }

        public TrackingEvents$WaterfallEvent build() { return new TrackingEvents$WaterfallEvent(); }
    }
}

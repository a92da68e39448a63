// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

/** A plain class in place of the generated message; nothing is encoded. */
public final class TrackingEvents$InitializationEvent {
    public byte[] toByteArray() { return new byte[0]; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setAppId(String value) { return this; }

        public Builder setPlatform(Platform value) { return this; }

        public Builder setAction(InitializationAction value) { return this; }

        public Builder setId(String value) { return this; }

        public Builder setTimestamp(com.google.protobuf.Timestamp value) { return this; }

        public Builder setSessionId(String value) { return this; }

        public Builder setSdkVersion(String value) { return this; }

        public Builder setInstallationId(String value) { return this; }

        public TrackingEvents$InitializationEvent build() { return new TrackingEvents$InitializationEvent(); }
    }
}

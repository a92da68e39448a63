// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking.v2.proto;

import com.google.protobuf.Timestamp;

import java.util.Map;

/** Plain classes in place of the generated messages; nothing is encoded. */
public final class DiagnosticEvents {
    private DiagnosticEvents() {}

    public static final class DiagnosticsEvent {
        /**
         * Always gives an empty array, unlike a generated protobuf message, whose toByteArray
         * encodes the fields that were set.
         */
        public byte[] toByteArray() { return new byte[0]; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String appId;
            private EventType eventType;
            private Timestamp timestamp;
            private String configurationResponseInstanceId;
            private String id;
            private String sessionId;
            private String installationId;

            /**
             * This setter and the others that keep no field drop their argument, where a generated
             * protobuf builder stores it.
             */
            public Builder setPlatform(Platform value) { return this; }

            public Builder setSdkVersion(String value) { return this; }

            public Builder setDeviceInfo(DeviceInfo value) { return this; }

            public Builder setMadeWithUnity(boolean value) { return this; }

            public Builder setAdUnitId(String value) { return this; }

            public Builder putAllStringTags(Map<String, String> value) { return this; }

            public Builder putStringTags(String key, String value) { return this; }

            public Builder putAllIntTags(Map<String, Integer> value) { return this; }

            public String getAppId() { return appId; }

            /**
             * Stores null as given, while a generated protobuf builder throws NullPointerException
             * for a null string.
             */
            public Builder setAppId(String value) { appId = value; return this; }

            public EventType getEventType() { return eventType; }

            public Builder setEventType(EventType value) { eventType = value; return this; }

            public Timestamp getTimestamp() { return timestamp; }

            public Builder setTimestamp(Timestamp value) { timestamp = value; return this; }

            public String getConfigurationResponseInstanceId() { return configurationResponseInstanceId; }

            public Builder setConfigurationResponseInstanceId(String value) { configurationResponseInstanceId = value; return this; }

            public String getId() { return id; }

            public Builder setId(String value) { id = value; return this; }

            public String getSessionId() { return sessionId; }

            public Builder setSessionId(String value) { sessionId = value; return this; }

            public String getInstallationId() { return installationId; }

            public Builder setInstallationId(String value) { installationId = value; return this; }

            public DiagnosticsEvent build() { return new DiagnosticsEvent(); }
        }

        public static final class DeviceInfo {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                public Builder setMake(String value) { return this; }

                public Builder setModel(String value) { return this; }

                public Builder setApiLevel(String value) { return this; }

                public Builder setOsVersion(String value) { return this; }

                public Builder setNetworkType(NetworkType value) { return this; }

                public DeviceInfo build() { return new DeviceInfo(); }
            }
        }
    }
}

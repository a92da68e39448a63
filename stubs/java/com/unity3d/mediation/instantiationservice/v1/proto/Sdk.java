// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.instantiationservice.v1.proto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plain classes in place of the generated messages; nothing is encoded or decoded. */
public final class Sdk {
    private Sdk() {}

    public static final class ConfigurationRequest {
        /**
         * Always returns an empty array, because no builder here keeps the values it is given; a
         * generated protobuf message would encode its set fields instead.
         */
        public byte[] toByteArray() { return new byte[0]; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            /**
             * Every setter in these builders drops its argument and returns the builder, so
             * build() gives an empty message; generated protobuf builders store each value and
             * throw NullPointerException on a null argument, which this stub accepts.
             */
            public Builder setAppId(String value) { return this; }

            public Builder setAppVersion(String value) { return this; }

            public Builder setPlatform(Enums.Platform value) { return this; }

            public Builder setSessionId(String value) { return this; }

            public Builder setSdkVersion(String value) { return this; }

            public Builder setPrivacyInformation(PrivacyInformation value) { return this; }

            public Builder setAdUnitId(String value) { return this; }

            public Builder setDeviceInformation(DeviceInformation value) { return this; }

            public Builder setPlatformInformation(PlatformInformation value) { return this; }

            public Builder setBundleId(String value) { return this; }

            public Builder addAllAdapterConfigs(Iterable<AdapterConfiguration> value) { return this; }

            public Builder setInstallationId(String value) { return this; }

            public ConfigurationRequest build() { return new ConfigurationRequest(); }
        }

        public static final class PlatformInformation {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                public Builder setAndroidInformation(AndroidInformation value) { return this; }

                public PlatformInformation build() { return new PlatformInformation(); }
            }

            public static final class AndroidInformation {
                public static Builder newBuilder() { return new Builder(); }

                public static final class Builder {
                    public Builder setUsesClearTextTraffic(boolean value) { return this; }

                    public AndroidInformation build() { return new AndroidInformation(); }
                }
            }
        }

        public static final class PrivacyInformation {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                public Builder setLawConsent(LawConsent value) { return this; }

                public Builder setIfa(String value) { return this; }

                public PrivacyInformation build() { return new PrivacyInformation(); }
            }

            public static final class LawConsent {
                public static Builder newBuilder() { return new Builder(); }

                public static final class Builder {
                    public Builder setCcpa(Enums.PermissionStatus value) { return this; }

                    public Builder setGdpr(Enums.PermissionStatus value) { return this; }

                    public Builder setPiplPersonalization(Enums.PermissionStatus value) { return this; }

                    public Builder setPiplSharingOutsideChina(Enums.PermissionStatus value) { return this; }

                    public LawConsent build() { return new LawConsent(); }
                }
            }
        }

        public static final class DeviceInformation {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                private Enums.DeviceType deviceType;
                private Enums.DeviceOrientation deviceOrientation;

                public Builder setMake(String value) { return this; }

                public Builder setModel(String value) { return this; }

                public Builder setApiLevel(String value) { return this; }

                public Builder setOsVersion(String value) { return this; }

                public Builder setNetworkType(Enums.NetworkType value) { return this; }

                public Builder setDisplayHeightPx(long value) { return this; }

                public Builder setDisplayWidthPx(long value) { return this; }

                public Builder setUserAgent(String value) { return this; }

                public Builder setLanguage(String value) { return this; }

                public Enums.DeviceType getDeviceType() { return deviceType; }

                /**
                 * Stores the value and returns void, unlike a generated protobuf setter, which
                 * returns the builder; build() ignores it anyway, and the getter gives null until
                 * this is called.
                 */
                public void setDeviceType(Enums.DeviceType value) { deviceType = value; }

                public Enums.DeviceOrientation getDeviceOrientation() { return deviceOrientation; }

                public void setDeviceOrientation(Enums.DeviceOrientation value) { deviceOrientation = value; }

                public DeviceInformation build() { return new DeviceInformation(); }
            }
        }

        public static final class AdapterConfiguration {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                public Builder setAdnetworkName(Enums.AdNetworkName value) { return this; }

                public Builder setAdNetworkSdkVersion(String value) { return this; }

                public Builder setAdNetworkAdapterVersion(String value) { return this; }

                public Builder setToken(String value) { return this; }

                public Builder putAllExtra(Map<String, String> value) { return this; }

                public AdapterConfiguration build() { return new AdapterConfiguration(); }
            }
        }
    }

    public static final class ConfigurationResponse {
        /**
         * Returns null, whereas a generated protobuf getter for an unset message field returns
         * that message's default instance.
         */
        public AdUnit getAdUnit() { return null; }

        public String getIsoCountryCode() { return ""; }

        public String getInstanceId() { return ""; }

        public boolean getEnableImpressionReporting() { return false; }

        /** Nothing is ever received here; the bytes are not read. */
        public static ConfigurationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException { return new ConfigurationResponse(); }

        public static final class AdUnit {
            /**
             * In protobuf an unset enum field reads as its zero-numbered value, not UNRECOGNIZED
             * as this stub returns.
             */
            public Enums.AdUnitFormat getAdUnitFormat() { return Enums.AdUnitFormat.UNRECOGNIZED; }

            public String getAdUnitName() { return ""; }

            public Waterfall getWaterfall() { return new Waterfall(); }
        }

        public static final class Waterfall {
            public String getWaterfallId() { return ""; }

            public List<LineItem> getLineItemsList() { return new ArrayList<>(); }
        }

        public static final class LineItem {
            public String getLineItemId() { return ""; }

            public Enums.AdNetworkName getAdNetwork() { return Enums.AdNetworkName.UNRECOGNIZED; }

            public double getPubRev() { return 0; }

            public long getPubRevPerImpressionInMicros() { return 0; }

            public String getPubRevCurrency() { return ""; }

            /**
             * Returns null, unlike a generated protobuf enum getter, which never does; both enum
             * types have no constants in this stub.
             */
            public Enums.RevenueAccuracy getPubRevAccuracy() { return null; }

            public String getLineItemName() { return ""; }

            public Enums.LineItemPriorityType getLineItemPriorityType() { return null; }

            public Enums.UsageType getLineItemUsageType() { return Enums.UsageType.UNKNOWN_USAGE_TYPE; }

            public Map<String, String> getItemParametersMap() { return new HashMap<>(); }

            public long getLoadTimeoutInMilliseconds() { return 0; }
        }
    }

    public static final class InitializationRequest {
        /**
         * Empty for the same reason as ConfigurationRequest.toByteArray: these builders keep
         * nothing they are given.
         */
        public byte[] toByteArray() { return new byte[0]; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            public Builder setAppId(String value) { return this; }

            public Builder setPlatform(Enums.Platform value) { return this; }

            public Builder setSessionId(String value) { return this; }

            public Builder setSdkVersion(String value) { return this; }

            public Builder setPrivacyInformation(PrivacyInformation value) { return this; }

            public Builder setInstallationId(String value) { return this; }

            public InitializationRequest build() { return new InitializationRequest(); }
        }

        public static final class PrivacyInformation {
            public static Builder newBuilder() { return new Builder(); }

            public static final class Builder {
                public Builder setLawConsent(LawConsent value) { return this; }

                public PrivacyInformation build() { return new PrivacyInformation(); }
            }

            public static final class LawConsent {
                public static Builder newBuilder() { return new Builder(); }

                public static final class Builder {
                    public Builder setCcpa(Enums.PermissionStatus value) { return this; }

                    public Builder setGdpr(Enums.PermissionStatus value) { return this; }

                    public Builder setPiplPersonalization(Enums.PermissionStatus value) { return this; }

                    public Builder setPiplSharingOutsideChina(Enums.PermissionStatus value) { return this; }

                    public LawConsent build() { return new LawConsent(); }
                }
            }
        }
    }

    public static final class InitializationResponse {
        public HostNames getHostNames() { return new HostNames(); }

        public SdkConfiguration getSdkConfiguration() { return new SdkConfiguration(); }

        public boolean hasSdkConfiguration() { return false; }

        public boolean getScrubPii() { return false; }

        public List<AdapterClass> getAdapterClassList() { return new ArrayList<>(); }

        /** Nothing is ever received here; the bytes are not read. */
        public static InitializationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException { return new InitializationResponse(); }

        public static final class SdkConfiguration {
            public long getInitializationDelayInMilliseconds() { return 0; }

            public long getHeaderBiddingTokenFetchTimeoutInMilliseconds() { return 0; }

            public boolean getDiagnosticsEnabled() { return false; }

            public long getHttpMaxNumRetries() { return 0; }

            public long getMaximumLoadAttemptsPerAdUnitIdCount() { return 0; }

            public long getMaximumLoadAttemptsTimeframeInMilliseconds() { return 0; }

            public boolean getAnrMonitorEnabled() { return false; }

            public boolean getAnrReportingEnabled() { return false; }
        }

        public static final class AdapterClass {
            public Enums.AdNetworkName getAdnetworkName() { return Enums.AdNetworkName.UNRECOGNIZED; }

            public Enums.UsageType getUsageType() { return Enums.UsageType.UNKNOWN_USAGE_TYPE; }

            public Map<String, String> getInitParametersMap() { return new HashMap<>(); }
        }
    }

    public static final class HostNames {
        public String getWaterfallInstantiationHostname() { return ""; }

        public String getTrackingHostname() { return ""; }

        public String getDiagnosticEventHostname() { return ""; }

        public String getS2SHostname() { return ""; }
    }
}

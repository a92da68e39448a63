// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

public class ImpressionData {
    private ImpressionData() {}

    public static final class Builder {
        public String currency;
        public String adSourceName;
        public String adSourceId;
        public String lineItemName;
        public String lineItemPriority;
        public String adSourceInstance;
        public String adUnitId;
        public String appVersion;
        public String country;
        public String adUnitFormat;
        public String adUnitName;
        public String instanceId;
        public String revenueAccuracy;
        public String impressionId;
        public String timeStamp;
        public double revenue;
        public long revenueMicros;

        public ImpressionData build() { return new ImpressionData(); }
    }
}

// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.HashMap;
import java.util.Map;

public class WaterfallLineItem {
    public final String adSourceId;
    public final AdNetwork adNetwork;
    public final long revenueMicros;
    public final String currency;
    public final Enums.RevenueAccuracy revenueAccuracy;
    public final String lineItemName;
    public final Enums.LineItemPriorityType lineItemPriority;
    public final Enums.LineItemPriorityType lineItemPriorityType;
    public final Enums.UsageType usageType;

    public WaterfallLineItem(WaterfallLineItemBuilder builder) {
        adSourceId = builder.lineItemId;
        adNetwork = builder.adNetwork;
        revenueMicros = builder.pubRevPerImpressionInMicros;
        currency = builder.pubRevCurrency;
        revenueAccuracy = builder.pubRevAccuracy;
        lineItemName = builder.lineItemName;
        lineItemPriority = builder.lineItemPriorityType;
        lineItemPriorityType = builder.lineItemPriorityType;
        usageType = builder.lineItemUsageType;
    }

    public static final class WaterfallLineItemBuilder {
        public String lineItemId;
        public AdNetwork adNetwork;
        public long pubRevPerImpressionInMicros;
        public String pubRevCurrency;
        public Enums.RevenueAccuracy pubRevAccuracy;
        public String lineItemName;
        public Enums.LineItemPriorityType lineItemPriorityType;
        public Enums.UsageType lineItemUsageType;
        public final Map<String, String> itemParameters = new HashMap<>();
        public long loadTimeoutMillis;
    }
}

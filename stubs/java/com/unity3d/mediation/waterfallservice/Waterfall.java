// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.waterfallservice;

import java.util.ArrayList;
import java.util.List;

public class Waterfall {
    public final String waterfallId;
    public final List<WaterfallLineItem> lineItems;

    public Waterfall(WaterfallBuilder builder) {
        waterfallId = builder.waterfallId;
        lineItems = builder.lineItems;
    }

    public static final class WaterfallBuilder {
        public String waterfallId;
        public final List<WaterfallLineItem> lineItems = new ArrayList<>();
    }
}

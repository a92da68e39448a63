/*
 * Turns a configuration response from the instantiation service into a Waterfall made of the
 * waterfall id plus one line item per configured entry. buildWaterfall drives the work by calling
 * getWaterfallId and getLineItems, and getLineItems maps each entry through waterfallLineItem. A
 * null configuration yields a waterfall with a null id and no line items.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.ad.MediationDnsResolver;
import com.unity3d.mediation.waterfallservice.Waterfall;
import com.unity3d.mediation.waterfallservice.WaterfallLineItem;

import java.util.ArrayList;
import java.util.List;

public final class WaterfallConfigMapper {

    public final Sdk.ConfigurationResponse configuration;
    public Waterfall.WaterfallBuilder waterfallBuilder;


    public WaterfallConfigMapper(Sdk.ConfigurationResponse configuration) {
        this.configuration = configuration;
        this.waterfallBuilder = new Waterfall.WaterfallBuilder();
    }

    public Waterfall buildWaterfall() {
            // A fresh builder on each call keeps line items from piling up; reusing the old one
            // would make a second call return every item twice.
            waterfallBuilder = new Waterfall.WaterfallBuilder();

            waterfallBuilder.waterfallId = getWaterfallId();
            waterfallBuilder.lineItems.addAll(getLineItems());

            return new Waterfall(waterfallBuilder);
    }

    /**
     * Convert all waterfall line items response from the service to a list of {@link WaterfallLineItem}
     */
    private List<WaterfallLineItem> getLineItems() {
            List<WaterfallLineItem> waterfallLineItems = new ArrayList<>();

            if (configuration != null) {
                Sdk.ConfigurationResponse.AdUnit adUnit = configuration.getAdUnit();

                if (adUnit != null) {
                    List<Sdk.ConfigurationResponse.LineItem> lineItems = adUnit.getWaterfall().getLineItemsList();

                    // Response order is kept, so line items appear in the Waterfall in the order
                    // the service sent them.
                    for (Sdk.ConfigurationResponse.LineItem lineItem : lineItems) {
                        waterfallLineItems.add(waterfallLineItem(lineItem));
                    }
                }
            }

            return waterfallLineItems;
    }

    /**
     * Built from the given item only; with a null configuration the line item keeps the builder's
     * defaults.
     */
    private WaterfallLineItem waterfallLineItem(Sdk.ConfigurationResponse.LineItem lineItem) {
            WaterfallLineItem.WaterfallLineItemBuilder waterfallLineItemBuilder = new WaterfallLineItem.WaterfallLineItemBuilder();

            if (configuration != null) {
                // Each field is copied across unchanged, except that the ad network is converted
                // through MediationDnsResolver.toAdNetwork and the load timeout is handled below.
                waterfallLineItemBuilder.lineItemId = lineItem.getLineItemId();
                waterfallLineItemBuilder.adNetwork = MediationDnsResolver.toAdNetwork(lineItem.getAdNetwork());
                lineItem.getPubRev();
                waterfallLineItemBuilder.pubRevPerImpressionInMicros = lineItem.getPubRevPerImpressionInMicros();
                waterfallLineItemBuilder.pubRevCurrency = lineItem.getPubRevCurrency();
                waterfallLineItemBuilder.pubRevAccuracy = lineItem.getPubRevAccuracy();
                waterfallLineItemBuilder.lineItemName = lineItem.getLineItemName();
                waterfallLineItemBuilder.lineItemPriorityType = lineItem.getLineItemPriorityType();
                waterfallLineItemBuilder.lineItemUsageType = lineItem.getLineItemUsageType();
                // Entries are copied into the builder's own map, so the response map is not
                // shared.
                waterfallLineItemBuilder.itemParameters.putAll(lineItem.getItemParametersMap());
                // A configured 5000 passes through unchanged; only an exact 0 becomes 30000.
                long loadTimeoutMillis = lineItem.getLoadTimeoutInMilliseconds();
                // no timeout configured: fall back to 30 seconds
                if (loadTimeoutMillis == 0L) {
                    loadTimeoutMillis = 30000L;
                }
                waterfallLineItemBuilder.loadTimeoutMillis = loadTimeoutMillis;
            }

            return new WaterfallLineItem(waterfallLineItemBuilder);
    }

    /**
     *  Get the waterfall id from configuration.
     */
    private String getWaterfallId() {
            if (configuration != null) {
                Sdk.ConfigurationResponse.Waterfall waterfall = configuration.getAdUnit().getWaterfall();
                if (waterfall != null) {
                    return waterfall.getWaterfallId();
                }
            }

            return null;
    }
}

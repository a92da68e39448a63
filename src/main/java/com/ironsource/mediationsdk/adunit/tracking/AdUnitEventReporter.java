/*
 * Turns ad lifecycle events into numeric event codes and hands each one, with its parameters, to
 * an event manager. The constructor picks the manager from the ad unit, fills one lookup table per
 * ad unit kind that maps each AdEventType to an EventCode pair, and then creates the handlers,
 * passing each one this reporter. reportEvent looks the event up in the table for the reporter's
 * ad unit and takes the mediation or provider half of the pair according to source. It drops the
 * event when the result is -1. Otherwise it merges parameters from the listener and the caller and
 * wraps them with the code and timestamp before passing them to eventManager.
 */
package com.ironsource.mediationsdk.adunit.tracking;

import com.ironsource.mediationsdk.IronSource;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * AdUnitEventReporter sends ad unit events from mediation layer or providers.
 */

public final class AdUnitEventReporter {

    /**
     * Receives every record built in reportEvent. It is set once in the constructor from the ad
     * unit, but it is public and not final, so other code can replace it afterwards.
     */
    public com.ironsource.mediationsdk.events.b eventManager;
    /**
     * Chooses both the event manager in the constructor and which of the four tables reportEvent
     * reads. It must not be null, because the constructor calls equals on it.
     */
    public final IronSource.AD_UNIT adUnit;
    /**
     * Decides which half of each EventCode gets reported: MEDIATION takes mediationCode, and any
     * other value, null included, takes providerCode.
     */
    public final EventSource source;
    /**
     * Optional source of per-event base parameters; when it is null, only the caller's custom
     * parameters are sent.
     */
    public EventDataProvider listener;
    /**
     * One table per ad unit kind, keyed by AdEventType, with EventCode values. The maps are raw,
     * public and mutable, so reportEvent casts each value and turns a failed lookup into -1. An
     * event type missing from the table for the current ad unit is never reported.
     */
    public HashMap interstitialEvents, rewardedVideoEvents, bannerEvents, nativeAdEvents;

    // Handlers
    public MediationHandler mediationHandler;
    public ProviderHandler providerHandler;
    public TroubleshootHandler troubleshootHandler;
    public BannerHandler bannerHandler;
    public AdUnitController unitController;
    public NativeAdHandler nativeAdHandler;

    /**
     * Builds all four tables whatever adUnit is, though reportEvent only ever reads the one that
     * matches it. adUnit must be non-null; listener may be null.
     */
    public AdUnitEventReporter(IronSource.AD_UNIT adUnit, EventSource source, EventDataProvider listener) {
        this.adUnit = adUnit;
        this.source = source;
        this.listener = listener;

        // Rewarded video and offerwall take their manager from events.i.d(), and every other ad
        // unit takes it from events.e.d(). reportEvent has no offerwall table, so a reporter built
        // for offerwall gets a manager but drops every event.
        if (adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL)) {
            this.eventManager = com.ironsource.mediationsdk.events.i.d();
        } else {
            this.eventManager = com.ironsource.mediationsdk.events.e.d();
        }

        // Each pair is (mediation code, provider code), and -1 in a slot means that source never
        // reports the event. Example: LOAD_AD resolves to 2001 from MEDIATION and 2002 from
        // PROVIDER, while SESSION_CAPPED from MEDIATION resolves to -1 and is dropped. Putting the
        // same key twice keeps only the last value.
        interstitialEvents = new HashMap<>();
        interstitialEvents.put(AdEventType.INIT_STARTED, new EventCode(82312, -1));
        interstitialEvents.put(AdEventType.INIT_ENDED, new EventCode(82313, -1));
        interstitialEvents.put(AdEventType.SESSION_CAPPED, new EventCode(-1, 2401));
        interstitialEvents.put(AdEventType.PLACEMENT_CAPPED, new EventCode(2400, -1));
        interstitialEvents.put(AdEventType.AUCTION_REQUEST, new EventCode(2000, -1));
        interstitialEvents.put(AdEventType.AUCTION_SUCCESS, new EventCode(2301, -1));
        interstitialEvents.put(AdEventType.AUCTION_FAILED, new EventCode(2300, -1));
        interstitialEvents.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCode(2310, -1));
        interstitialEvents.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCode(2311, -1));
        // INIT_SUCCESS and INIT_FAILED are -1 on both sides, here and in the other three tables,
        // so they are valid keys but never produce a record.
        interstitialEvents.put(AdEventType.INIT_SUCCESS, new EventCode(-1, -1));
        interstitialEvents.put(AdEventType.INIT_FAILED, new EventCode(-1, -1));
        interstitialEvents.put(AdEventType.SHOW_AD_SUCCESS, new EventCode(-1, 2202));
        interstitialEvents.put(AdEventType.AD_OPENED, new EventCode(-1, 2005));
        interstitialEvents.put(AdEventType.AD_CLOSED, new EventCode(-1, 2204));
        interstitialEvents.put(AdEventType.AD_CLICKED, new EventCode(-1, 2006));
        interstitialEvents.put(AdEventType.LOAD_AD, new EventCode(2001, 2002));
        interstitialEvents.put(AdEventType.LOAD_AD_SUCCESS, new EventCode(2004, 2003));
        interstitialEvents.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCode(2110, 2200));
        interstitialEvents.put(AdEventType.LOAD_AD_NO_FILL, new EventCode(-1, 2213));
        interstitialEvents.put(AdEventType.SHOW_AD, new EventCode(2100, 2201));
        interstitialEvents.put(AdEventType.SHOW_AD_FAILED, new EventCode(2111, 2203));
        interstitialEvents.put(AdEventType.AD_UNIT_CAPPED, new EventCode(2303, -1));
        interstitialEvents.put(AdEventType.COLLECT_TOKEN, new EventCode(2320, -1));
        interstitialEvents.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCode(2321, -1));
        interstitialEvents.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCode(2322, -1));
        interstitialEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCode(2020, -1));
        interstitialEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCode(2021, -1));
        interstitialEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCode(2022, -1));
        interstitialEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCode(2023, -1));
        // The troubleshooting entries carry the same code in both slots, so they are reported
        // whichever source this reporter has.
        interstitialEvents.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCode(82040, 82040));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCode(82041, 82041));

        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCode(82050, 82050));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCode(82051, 82051));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCode(82060, 82060));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCode(82061, 82061));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCode(82070, 82070));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCode(82071, 82071));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCode(82074, 82074));
        // UNEXPECTED_CLOSED exists only in the interstitial and rewarded video tables; a banner or
        // native reporter drops it.
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCode(82075, 82075));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCode(82073, 82073));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCode(82072, 82072));

        // 88001 appears with the same value in all four tables, and 88002 in every table except
        // rewarded video, so for these events the code alone does not show which ad unit sent
        // them.
        interstitialEvents.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCode(88001, 88001));
        interstitialEvents.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCode(88002, 88002));
        // Unlike the other troubleshooting entries, the notification error has only a mediation
        // code, in all four tables. From a PROVIDER source it resolves to -1 and is dropped.
        interstitialEvents.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCode(82317, -1));

        // This table has events that the interstitial table lacks, such as AD_REWARDED,
        // AD_VISIBLE, AD_STARTED, AD_ENDED, SHOW_AD_CHANCE and the two availability changes. It
        // has no SHOW_AD_SUCCESS, so that event is dropped for rewarded video.
        rewardedVideoEvents = new HashMap<>();
        rewardedVideoEvents.put(AdEventType.INIT_STARTED, new EventCode(81312, -1));
        rewardedVideoEvents.put(AdEventType.INIT_ENDED, new EventCode(81313, -1));
        rewardedVideoEvents.put(AdEventType.SESSION_CAPPED, new EventCode(-1, 1401));
        rewardedVideoEvents.put(AdEventType.PLACEMENT_CAPPED, new EventCode(1400, -1));
        rewardedVideoEvents.put(AdEventType.AUCTION_REQUEST, new EventCode(1300, -1));
        rewardedVideoEvents.put(AdEventType.AUCTION_SUCCESS, new EventCode(1302, -1));
        rewardedVideoEvents.put(AdEventType.AUCTION_FAILED, new EventCode(1301, -1));
        rewardedVideoEvents.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCode(1310, -1));
        rewardedVideoEvents.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCode(1311, -1));
        rewardedVideoEvents.put(AdEventType.INIT_SUCCESS, new EventCode(-1, -1));
        rewardedVideoEvents.put(AdEventType.INIT_FAILED, new EventCode(-1, -1));
        rewardedVideoEvents.put(AdEventType.AD_VISIBLE, new EventCode(-1, 1206));
        rewardedVideoEvents.put(AdEventType.AD_OPENED, new EventCode(-1, 1005));
        rewardedVideoEvents.put(AdEventType.AD_CLOSED, new EventCode(-1, 1203));
        rewardedVideoEvents.put(AdEventType.AD_STARTED, new EventCode(-1, 1204));
        rewardedVideoEvents.put(AdEventType.AD_ENDED, new EventCode(-1, 1205));
        rewardedVideoEvents.put(AdEventType.AD_CLICKED, new EventCode(-1, 1006));
        rewardedVideoEvents.put(AdEventType.AD_REWARDED, new EventCode(-1, 1010));
        rewardedVideoEvents.put(AdEventType.AD_AVAILABILITY_CHANGED_TRUE, new EventCode(1111, 1207));
        rewardedVideoEvents.put(AdEventType.AD_AVAILABILITY_CHANGED_FALSE, new EventCode(1112, 1208));
        rewardedVideoEvents.put(AdEventType.LOAD_AD, new EventCode(1000, 1001));
        rewardedVideoEvents.put(AdEventType.LOAD_AD_SUCCESS, new EventCode(1003, 1002));
        // LOAD_AD_FAILED exists only in this table and only on the provider side. Every other ad
        // unit, and a MEDIATION source here, drops it.
        rewardedVideoEvents.put(AdEventType.LOAD_AD_FAILED, new EventCode(-1, 1200));
        rewardedVideoEvents.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCode(1220, 1212));
        rewardedVideoEvents.put(AdEventType.LOAD_AD_NO_FILL, new EventCode(-1, 1213));
        rewardedVideoEvents.put(AdEventType.SHOW_AD, new EventCode(1100, 1201));
        rewardedVideoEvents.put(AdEventType.SHOW_AD_CHANCE, new EventCode(-1, 1209));
        rewardedVideoEvents.put(AdEventType.SHOW_AD_FAILED, new EventCode(1113, 1202));
        rewardedVideoEvents.put(AdEventType.AD_UNIT_CAPPED, new EventCode(1303, -1));
        rewardedVideoEvents.put(AdEventType.COLLECT_TOKEN, new EventCode(1320, -1));
        rewardedVideoEvents.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCode(1321, -1));
        rewardedVideoEvents.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCode(1322, -1));
        rewardedVideoEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCode(1020, -1));
        // Unlike the interstitial table, these token outcomes also have a provider code equal to
        // the mediation code, while INSTANCE_COLLECT_TOKEN itself stays mediation-only.
        rewardedVideoEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCode(1021, 1021));
        rewardedVideoEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCode(1022, 1022));
        rewardedVideoEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCode(1023, 1023));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCode(81040, 81040));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCode(81041, 81041));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCode(81050, 81050));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCode(81051, 81051));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCode(81060, 81060));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCode(81061, 81061));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCode(81070, 81070));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCode(81071, 81071));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCode(81074, 81074));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCode(81073, 81073));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCode(81075, 81075));
        // TROUBLESHOOT_LOAD_FAILED, TROUBLESHOOT_AD_EXPIRED and TROUBLESHOOTING_WATERFALL_OVERHEAD
        // appear only in this table, so only a rewarded video reporter sends them.
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_LOAD_FAILED, new EventCode(81001, 81001));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCode(81072, 81072));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_AD_EXPIRED, new EventCode(81323, 81323));

        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCode(88001, 88001));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCode(81318, 81318));
        rewardedVideoEvents.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCode(81317, -1));

        // This table adds reload, destroy, skip-reload and screen events that the full-screen
        // units lack. It has no SESSION_CAPPED, SHOW_AD or AD_CLOSED entry, so those event types
        // are dropped for banners.
        bannerEvents = new HashMap<>();
        bannerEvents.put(AdEventType.INIT_STARTED, new EventCode(83312, -1));
        bannerEvents.put(AdEventType.INIT_ENDED, new EventCode(83313, -1));
        bannerEvents.put(AdEventType.PLACEMENT_CAPPED, new EventCode(3400, -1));
        bannerEvents.put(AdEventType.AUCTION_REQUEST, new EventCode(3500, -1));
        bannerEvents.put(AdEventType.AUCTION_SUCCESS, new EventCode(3502, -1));
        bannerEvents.put(AdEventType.AUCTION_FAILED, new EventCode(3501, -1));
        bannerEvents.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCode(3510, -1));
        bannerEvents.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCode(3511, -1));
        bannerEvents.put(AdEventType.INIT_SUCCESS, new EventCode(-1, -1));
        bannerEvents.put(AdEventType.INIT_FAILED, new EventCode(-1, -1));
        bannerEvents.put(AdEventType.AD_OPENED, new EventCode(3119, 3009));
        bannerEvents.put(AdEventType.AD_CLICKED, new EventCode(3112, 3008));
        bannerEvents.put(AdEventType.LOAD_AD, new EventCode(3001, 3002));
        bannerEvents.put(AdEventType.RELOAD_AD, new EventCode(3011, 3012));
        bannerEvents.put(AdEventType.LOAD_AD_SUCCESS, new EventCode(3110, 3005));
        bannerEvents.put(AdEventType.RELOAD_AD_SUCCESS, new EventCode(3116, 3015));
        bannerEvents.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCode(3111, 3300));
        bannerEvents.put(AdEventType.RELOAD_AD_FAILED_WITH_REASON, new EventCode(3201, 3301));
        bannerEvents.put(AdEventType.LOAD_AD_NO_FILL, new EventCode(-1, 3306));
        bannerEvents.put(AdEventType.RELOAD_AD_NO_FILL, new EventCode(-1, 3307));
        bannerEvents.put(AdEventType.AD_UNIT_CAPPED, new EventCode(3506, -1));
        bannerEvents.put(AdEventType.COLLECT_TOKEN, new EventCode(3520, -1));
        bannerEvents.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCode(3521, -1));
        bannerEvents.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCode(3522, -1));
        bannerEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCode(3020, -1));
        bannerEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCode(3021, 3021));
        bannerEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCode(3022, 3022));
        bannerEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCode(3023, 3023));
        bannerEvents.put(AdEventType.DESTROY_AD, new EventCode(3100, 3305));
        // A skipped reload is reported only from a MEDIATION source; a PROVIDER reporter gets -1
        // and drops it.
        bannerEvents.put(AdEventType.SKIP_RELOAD_AD, new EventCode(3200, -1));
        bannerEvents.put(AdEventType.AD_LEFT_APPLICATION, new EventCode(3115, 3304));
        bannerEvents.put(AdEventType.AD_PRESENT_SCREEN, new EventCode(3113, 3302));
        bannerEvents.put(AdEventType.AD_DISMISS_SCREEN, new EventCode(3114, 3303));
        bannerEvents.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCode(83040, 83040));
        bannerEvents.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCode(83041, 83041));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCode(83050, 83050));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCode(83051, 83051));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCode(83060, 83060));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCode(83061, 83061));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCode(83070, 83070));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCode(83071, 83071));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_RELOAD_SUCCESS, new EventCode(83074, 83074));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_RELOAD_FAILED, new EventCode(83075, 83075));
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCode(83073, 83073));
        // UNEXPECTED_OPENED exists only in the banner and native tables.
        bannerEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCode(83076, 83076));
        bannerEvents.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCode(83072, 83072));
        bannerEvents.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCode(88001, 88001));
        bannerEvents.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCode(88002, 88002));
        bannerEvents.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCode(83317, -1));

        // This table follows the banner table but drops the reload, skip-reload, screen and
        // unexpected-reload events; DESTROY_AD is kept.
        nativeAdEvents = new HashMap<>();
        nativeAdEvents.put(AdEventType.INIT_STARTED, new EventCode(84312, -1));
        nativeAdEvents.put(AdEventType.INIT_ENDED, new EventCode(84313, -1));
        nativeAdEvents.put(AdEventType.PLACEMENT_CAPPED, new EventCode(4400, -1));
        nativeAdEvents.put(AdEventType.AUCTION_REQUEST, new EventCode(4500, -1));
        nativeAdEvents.put(AdEventType.AUCTION_SUCCESS, new EventCode(4502, -1));
        nativeAdEvents.put(AdEventType.AUCTION_FAILED, new EventCode(4501, -1));
        nativeAdEvents.put(AdEventType.AUCTION_REQUEST_WATERFALL, new EventCode(4510, -1));
        nativeAdEvents.put(AdEventType.AUCTION_RESULT_WATERFALL, new EventCode(4511, -1));
        nativeAdEvents.put(AdEventType.INIT_SUCCESS, new EventCode(-1, -1));
        nativeAdEvents.put(AdEventType.INIT_FAILED, new EventCode(-1, -1));
        nativeAdEvents.put(AdEventType.AD_OPENED, new EventCode(4119, 4009));
        nativeAdEvents.put(AdEventType.AD_CLICKED, new EventCode(4112, 4008));
        nativeAdEvents.put(AdEventType.LOAD_AD, new EventCode(4001, 4002));
        nativeAdEvents.put(AdEventType.LOAD_AD_SUCCESS, new EventCode(4110, 4005));
        nativeAdEvents.put(AdEventType.LOAD_AD_FAILED_WITH_REASON, new EventCode(4111, 4300));
        nativeAdEvents.put(AdEventType.LOAD_AD_NO_FILL, new EventCode(-1, 4306));
        nativeAdEvents.put(AdEventType.AD_UNIT_CAPPED, new EventCode(4506, -1));
        nativeAdEvents.put(AdEventType.COLLECT_TOKEN, new EventCode(4520, -1));
        nativeAdEvents.put(AdEventType.COLLECT_TOKENS_COMPLETED, new EventCode(4521, -1));
        nativeAdEvents.put(AdEventType.COLLECT_TOKENS_FAILED, new EventCode(4522, -1));
        nativeAdEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN, new EventCode(4020, -1));
        nativeAdEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCode(4021, 4021));
        nativeAdEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_FAILED, new EventCode(4022, 4022));
        nativeAdEvents.put(AdEventType.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCode(4023, 4023));
        nativeAdEvents.put(AdEventType.DESTROY_AD, new EventCode(4100, 4305));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCode(84040, 84040));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCode(84041, 84041));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCode(84050, 84050));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCode(84051, 84051));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCode(84060, 84060));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCode(84061, 84061));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCode(84070, 84070));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCode(84071, 84071));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCode(84073, 84073));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCode(84076, 84076));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCode(84072, 84072));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCode(88001, 88001));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCode(88002, 88002));
        nativeAdEvents.put(AdEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCode(84317, -1));

        // The handlers are created last, and each receives this reporter. By then eventManager,
        // source, listener and all four tables are set, so a handler that uses them from its own
        // constructor finds them filled.
        mediationHandler = new MediationHandler(this);
        providerHandler = new ProviderHandler(this);
        troubleshootHandler = new TroubleshootHandler(this);
        bannerHandler = new BannerHandler(this);
        unitController = new AdUnitController(this);
        nativeAdHandler = new NativeAdHandler(this);
    }

    /**
     * Resolves the code, merges the parameters and passes one record to eventManager, or returns
     * with no effect. A null or unmapped event, an ad unit without a table, or a -1 slot for the
     * current source all end in that silent return. The timestamp is passed through unchanged.
     */
    public final void reportEvent(AdEventType event, HashMap customParams, long timestamp) {
        // -1 also serves as the "not found" result, so when no branch matches, the value stays -1
        // and the method returns below.
        int code = -1;
        try {
            // Only the table for this reporter's ad unit is read. containsKey keeps the cast and
            // the getCode call away from a missing entry, which HashMap.get would return as null.
            if (IronSource.AD_UNIT.INTERSTITIAL.equals(adUnit) && interstitialEvents.containsKey(event)) {
                EventCode ec = (EventCode) interstitialEvents.get(event);
                // Example: for an interstitial reporter with source PROVIDER and event
                // LOAD_AD_SUCCESS, the lookup gets EventCode(2004, 2003) and code becomes 2003.
                code = ec.getCode(source);
            } else if (IronSource.AD_UNIT.REWARDED_VIDEO.equals(adUnit) && rewardedVideoEvents.containsKey(event)) {
                EventCode ec = (EventCode) rewardedVideoEvents.get(event);
                code = ec.getCode(source);
            } else if (IronSource.AD_UNIT.BANNER.equals(adUnit) && bannerEvents.containsKey(event)) {
                EventCode ec = (EventCode) bannerEvents.get(event);
                code = ec.getCode(source);
            } else if (IronSource.AD_UNIT.NATIVE_AD.equals(adUnit) && nativeAdEvents.containsKey(event)) {
                EventCode ec = (EventCode) nativeAdEvents.get(event);
                code = ec.getCode(source);
            }
        } catch (Exception e) {
            // Any failure during lookup, such as a value that is not an EventCode put into one of
            // the public tables, is printed and turned into -1. The event is then dropped instead
            // of the exception reaching the caller.
            e.printStackTrace();
            code = -1;
        }

        // Every unresolved or suppressed event stops here, before any parameters are gathered, so
        // the listener is not consulted for events that will not be sent.
        if (-1 == code) {
            return;
        }

        // A fresh map on each call, so putAll below copies entries in and leaves the listener's
        // map and customParams unchanged.
        HashMap params = new HashMap();

        // Listener data goes in first. getEventData must return a non-null map, since putAll on
        // null throws a NullPointerException outside the try block.
        if (listener != null) {
            params.putAll(listener.getEventData(event));
        }

        // Custom parameters go in after the listener's, so on a duplicate key the caller's value
        // wins. Example: the listener gives {reason: a} and customParams gives {reason: b}, and
        // the record carries b.
        if (customParams != null && !customParams.isEmpty()) {
            params.putAll(customParams);
        }

        // The record is built from the resolved code, the caller's timestamp and a JSONObject made
        // from the merged map, then passed to eventManager's b method.
        com.ironsource.environment.c.a log = new com.ironsource.environment.c.a(code, timestamp, new JSONObject(params));
        eventManager.b(log);
    }

    /**
     * Names which side an event comes from; EventCode.getCode tests only for MEDIATION.
     */
    public enum EventSource {
        MEDIATION, PROVIDER
    }

    /**
     * A fixed pair of codes for one event type, one per EventSource. -1 in a slot makes
     * reportEvent drop the event for that source.
     */
    public static final class EventCode {
        public final int mediationCode;
        public final int providerCode;

        public EventCode(int mediationCode, int providerCode) {
            this.mediationCode = mediationCode;
            this.providerCode = providerCode;
        }

        /**
         * Returns mediationCode for MEDIATION and providerCode for anything else, PROVIDER and a
         * null source included.
         */
        public final int getCode(EventSource source) {
            if (EventSource.MEDIATION.equals(source)) return mediationCode;
            else return providerCode;
        }
    }

}

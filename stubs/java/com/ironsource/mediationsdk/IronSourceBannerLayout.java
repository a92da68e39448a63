// Stand-in for the ironSource SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener bannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}

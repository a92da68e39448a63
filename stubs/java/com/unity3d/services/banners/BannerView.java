// Stand-in for the Unity Ads SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.services.banners;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
    public BannerView(Context context) {
        super(context);
    }
}

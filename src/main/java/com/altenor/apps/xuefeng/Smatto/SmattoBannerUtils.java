/*
 * Shows a Smaato 300x250 banner inside a LinearLayout that the caller supplies. loadBanner stores
 * the activity and the container. When ConfigEntity disables ads, it only hides the container.
 * Otherwise it creates a new BannerView on every call and attaches a listener before starting the
 * load. It then makes the view the container's only child. The listener posts UI work through
 * runOnUiThread: on load it shows both the container and the banner, and on failure it hides and
 * empties the container.
 */
package com.altenor.apps.xuefeng.Smatto;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.altenor.apps.xuefeng.ConfigEntity;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class SmattoBannerUtils {
    public Activity context;
    public LinearLayout llAds;
    public BannerView bannerView;

    public static SmattoBannerUtils INSTANCE=null;
    public final void loadBanner(Activity mycontext, LinearLayout llAds){
        context=mycontext;
        this.llAds=llAds;
        if(ConfigEntity.INSTANCE.isDisableAds()){
            llAds.setVisibility(View.GONE);
            return;
        }
        bannerView = new BannerView(mycontext);
        bannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                // The callback uses the bannerView field, not its parameter. After a later
                // loadBanner call, that field points at the newest view.
                boolean show=true;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(show) {
                            SmattoBannerUtils.this.llAds.setVisibility(View.VISIBLE);
                            SmattoBannerUtils.this.bannerView.setVisibility(View.VISIBLE);
                        }
                        else{
                            SmattoBannerUtils.this.llAds.setVisibility(View.GONE);
                            SmattoBannerUtils.this.llAds.removeAllViews();
                        }
                    }
                });
                Log.i("Smatto","loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                // A failed load removes the banner from the container, so the ad only shows again
                // after another loadBanner call adds a new view.
                boolean show=false;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(show) {
                            SmattoBannerUtils.this.llAds.setVisibility(View.VISIBLE);
                            SmattoBannerUtils.this.bannerView.setVisibility(View.VISIBLE);
                        }
                        else{
                            SmattoBannerUtils.this.llAds.setVisibility(View.GONE);
                            SmattoBannerUtils.this.llAds.removeAllViews();
                        }
                    }
                });
                Log.i("Smatto","failed to load");
            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {

            }
        });
        // The load starts before the view is added to the container. Since the callbacks only
        // change visibility, the order of these steps does not affect where the banner ends up.
        bannerView.loadAd("YOUR_SMAATO_ADSPACE_ID", BannerAdSize.MEDIUM_RECTANGLE_300x250);
        // Clearing the container first leaves this new view as its only child.
        llAds.removeAllViews();
        llAds.addView(bannerView);
    }
}

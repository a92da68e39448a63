/*
 * Shows an ironSource banner inside a LinearLayout that the caller supplies, through one shared
 * instance. loadBanner stores the activity and the container. When ConfigEntity disables ads, it
 * only hides the container. Otherwise it destroys any earlier banner and creates a standard or
 * rectangle banner. It then makes that banner the container's only child, attaches a listener and
 * requests an ad. The listener posts UI work through runOnUiThread: it shows the container when
 * the ad loads, and hides and empties the container when loading fails.
 */
package com.altenor.apps.xuefeng.Iron;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.altenor.apps.xuefeng.ConfigEntity;

public final class IronBannerUtils {
    public IronSourceBannerLayout banner;
    public Activity context;
    public LinearLayout llAds;
    public static IronBannerUtils INSTANCE=null;
    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static IronBannerUtils getInstance() {
        if(INSTANCE==null)
        {
            INSTANCE=new IronBannerUtils();
        }
        return INSTANCE;
    }

    /**
     * isMREC picks the rectangle size when true and the standard banner size when false.
     */
    public final void loadBanner(Activity mycontext, LinearLayout llAds, boolean isMREC){
        context=mycontext;
        this.llAds=llAds;
        if(ConfigEntity.INSTANCE.isDisableAds()){
            llAds.setVisibility(View.GONE);
            return;
        }
        // Destroying the previous banner before replacing the field keeps only one live banner per
        // instance across repeated calls.
        if (banner!=null){
            IronSource.destroyBanner(banner);
        }
        if(isMREC) {
            banner = IronSource.createBanner(context, ISBannerSize.RECTANGLE);
        }
        else {
            banner = IronSource.createBanner(context, ISBannerSize.BANNER);
        }
        // Clearing the container first leaves the new banner as its only child.
        llAds.removeAllViews();
        llAds.addView(banner);
        // The listener is attached before loadBanner is called below, so the load result reaches
        // it.
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // The listener reads the llAds field when the callback runs, not when it was
                // created. If loadBanner has been called again with another container, the newest
                // container is the one changed.
                boolean show=true;
                Log.d("Iron","Banner loaded");
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(show) {
                            IronBannerUtils.this.llAds.setVisibility(View.VISIBLE);
                        }
                        else{
                            IronBannerUtils.this.llAds.setVisibility(View.GONE);
                            IronBannerUtils.this.llAds.removeAllViews();
                        }
                    }
                });
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                // On failure the container is hidden and emptied, so showing a banner again
                // requires another loadBanner call.
                boolean show=false;
                Log.d("Iron","Banner failed:"+error.getErrorMessage()+" error code:"+error.getErrorCode());
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(show) {
                            IronBannerUtils.this.llAds.setVisibility(View.VISIBLE);
                        }
                        else{
                            IronBannerUtils.this.llAds.setVisibility(View.GONE);
                            IronBannerUtils.this.llAds.removeAllViews();
                        }
                    }
                });
            }

            @Override
            public void onBannerAdClicked() {

            }

            @Override
            public void onBannerAdScreenPresented() {

            }

            @Override
            public void onBannerAdScreenDismissed() {

            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
        // The request is started only after the view is in place and the listener is set.
        IronSource.loadBanner(banner);
    }
}

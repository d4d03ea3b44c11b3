// Stand-in for the maker's self-loading banner ad layout: loading finds no ad, so it stays hidden.
package com.huyanh.base.adsnew;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerAdsLayout extends FrameLayout {
    private boolean autoLoad = true;

    public BannerAdsLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public BannerAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void loadAds(Activity activity) {
        setVisibility(GONE);
    }

    public void removeAds() {
        autoLoad = false;
        removeAllViews();
        setVisibility(GONE);
    }
}

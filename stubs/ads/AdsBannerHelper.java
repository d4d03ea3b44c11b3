// Stand-in for the banner ad helper: removing the banners hides the banner views under a root.
package ads;

import android.view.View;
import android.view.ViewGroup;

import com.huyanh.base.ads.Banner;
import com.huyanh.base.adsnew.BannerAdsLayout;

public class AdsBannerHelper {

    public static void removeBanner(View root) {
        if (root instanceof Banner || root instanceof BannerAdsLayout) {
            root.setVisibility(View.GONE);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) removeBanner(group.getChildAt(i));
        }
    }
}

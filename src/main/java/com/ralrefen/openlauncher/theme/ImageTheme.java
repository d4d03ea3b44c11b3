/*
 * Image view whose background setter swaps five specific control-center background resources for
 * drawables from the theme config's cc section, but only while a custom icon pack is active. Any
 * other resource id, or any call without a custom pack, falls through to the normal resource
 * lookup.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.launcher.launcher2022.R;

public class ImageTheme extends AppCompatImageView {

    public ImageTheme(Context context) {
        super(context);
    }

    public ImageTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four "enable" resources map to indices 0 to 3 of getBackground_circle_enable, in the
     * order airplane, mobile data, wifi, bluetooth. Each themed branch returns early so the super
     * call does not replace the themed drawable.
     */
    @Override
    public void setBackgroundResource(int resId) {
        if (IconPackManager.get().customIconPack()) {
            if (resId == R.drawable.cc_bg_bt_circle) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle().getDrawableBg());
                return;
            } else if (resId == R.drawable.cc_bg_airplane_enable) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle_enable(0).getDrawableBg());
                return;
            } else if (resId == R.drawable.cc_bg_data_mobile_enable) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle_enable(1).getDrawableBg());
                return;
            } else if (resId == R.drawable.cc_bg_wifi_enable) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle_enable(2).getDrawableBg());
                return;
            } else if (resId == R.drawable.cc_bg_bluetooth_enable) {
                setBackground(IconPackManager.get().themeConfig.cc.getBackground_circle_enable(3).getDrawableBg());
                return;
            }
        }
        super.setBackgroundResource(resId);
    }

    /**
     * Passes the call through unchanged.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
}

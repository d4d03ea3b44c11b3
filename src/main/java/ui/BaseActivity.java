package ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.huyanh.base.adsnew.BannerAdsLayout;
import com.launcher.launcher2022.R;

import util.AppSettings;

/**
 * Base of the settings screens: theme colours from the dark-mode setting, applied once the
 * subclass has set its views.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate, so its views and bindings are set.
        applyTheme();
    }

    /**
     * This is public so a screen can apply the theme again after changing its views. The
     * background is always set; text is tinted only in dark mode.
     */
    public void applyTheme() {
        getWindow().getDecorView().setBackgroundColor(getBackgroundColor());
        if (AppSettings.get().isDarkTheme()) {
            tintText(findViewById(android.R.id.content));
        }
    }

    /**
     * The walk covers the whole tree, so every TextView, buttons included, gets the icon colour.
     */
    private void tintText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getIconColor());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintText(group.getChildAt(i));
            }
        }
    }

    public int getIconColor() {
        return ContextCompat.getColor(this, AppSettings.get().isDarkTheme() ? R.color.sm_icon_dark : R.color.sm_icon);
    }

    public int getBackgroundColor() {
        return ContextCompat.getColor(this, AppSettings.get().isDarkTheme() ? R.color.sm_background_dark : R.color.sm_background);
    }

    public int getSecondaryBackgroundColor() {
        return ContextCompat.getColor(this, AppSettings.get().isDarkTheme() ? R.color.sm_secondary_dark : R.color.sm_secondary);
    }

    /**
     * The ad banner of the screen's layout, or null when the layout has none.
     */
    public BannerAdsLayout getAdsView() {
        return findViewById(R.id.rootAdBanner);
    }
}

/*
 * Builds one vertical list row from an inflated item layout and shows a config entry's title and
 * icon in it. setItem fills the row and sets a click handler that starts the entry's package or,
 * failing that, opens its link. The protected show method holds only the title and icon step.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huyanh.base.dao.BaseConfig;
import com.launcher.launcher2022.R;

import util.DimenUtils;

/**
 * One entry of the config's app lists: icon and title; a tap opens the app, or its link when it
 * is not installed.
 */
public class MoreAppItemView extends LinearLayout {
    public final Binding binding;

    public MoreAppItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this row as parent and attach set to true adds the layout's views to the
        // row itself, so Binding can look them up from the returned root.
        binding = new Binding(LayoutInflater.from(context).inflate(R.layout.sm_more_item, this, true));
    }

    public void setItem(final BaseConfig.more_apps item) {
        show(item.getTitle(), item.getIcon());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package manager returns null when the package has no launchable activity, as
                // when it is not installed, and the entry's link is opened instead.
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(item.getPackage_name());
                if (intent != null) {
                    getContext().startActivity(intent);
                } else {
                    DimenUtils.openUrl(getContext(), item.getLink());
                }
            }
        });
    }

    protected void show(String title, String icon) {
        binding.title.setText(title);
        // The placeholder drawable is shown while the icon is loading.
        Glide.with(getContext()).load(icon).placeholder(R.drawable.sm_ic_games).into(binding.icon);
    }

    public static class Binding {
        public final ImageView icon;
        public final TextView title;
        public final View divider;

        Binding(View root) {
            icon = root.findViewById(R.id.sm_more_item_icon);
            title = root.findViewById(R.id.sm_more_item_title);
            divider = root.findViewById(R.id.sm_more_item_divider);
        }
    }
}

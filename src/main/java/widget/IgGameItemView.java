package widget;

import android.content.Context;
import android.view.View;

import com.huyanh.base.dao.BaseConfig;

import util.DimenUtils;

/**
 * One entry of the config's game list; a tap opens the game's link.
 */
public class IgGameItemView extends MoreAppItemView {

    public IgGameItemView(Context context) {
        super(context);
    }

    /**
     * The link is read when the item is tapped; calling setItem again replaces the listener.
     */
    public void setItem(final BaseConfig.ig_games item) {
        show(item.getTitle(), item.getIcon());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DimenUtils.openUrl(getContext(), item.getUrl());
            }
        });
    }
}

/*
 * Draws the separators between desktop rows. For a row count of N from AppSettings, initView adds
 * N-1 dividers one dp tall and N-1 image views that show the home theme's line drawable. It then
 * chains the dividers vertically and pins each image's bottom edge to the bottom of its divider.
 * Sizes, margins and the drawable come from the home section of the theme config held by
 * IconPackManager. Nothing is built until initView is called.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import util.AppSettings;
import util.DimenUtils;

public class DesktopLine extends ConstraintLayout {
    public DesktopLine(Context context) {
        super(context);
    }

    public DesktopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DesktopLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every call adds a new set of views without removing the earlier ones. A row count of 1 gives
     * empty arrays and adds nothing. A count of 0 or less makes the array size negative, which
     * throws.
     */
    public void initView() {
        int rows = AppSettings.get().getDesktopRowCount();
        ThemeConfig.Padding padding = IconPackManager.get().themeConfig.home.getPadding();
        Drawable drawable = IconPackManager.get().themeConfig.home.getDesktopLineDrawable();

        // One divider is created for each gap between rows, so 4 rows give 3 dividers and 3
        // images.
        View[] lines = new View[rows - 1];
        ImageView[] images = new ImageView[rows - 1];
        for (int i = 0; i < rows - 1; i++) {
            View line = new View(getContext());
            line.setId(View.generateViewId());
            addView(line, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(getContext(), 1)));
            lines[i] = line;

            ImageView imageView = new ImageView(getContext());
            imageView.setId(View.generateViewId());
            imageView.setAdjustViewBounds(true);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin is the theme's bottom padding minus its top padding. For example,
            // top 10 and bottom 4 give a bottom margin of -6.
            lp.setMargins(padding.getLeft(), 0, padding.getRight(), -padding.getTop() + padding.getBottom());
            imageView.setLayoutParams(lp);
            addView(imageView, imageView.getLayoutParams());
            imageView.setImageDrawable(drawable);
            images[i] = imageView;
        }
        // The constraints are set in a second pass because a divider may connect to lines[i + 1],
        // whose id must already exist. Each pass clones the current constraints before applying,
        // so the connections made on earlier passes are kept.
        for (int i = 0; i < rows - 1; i++) {
            View line = lines[i];
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.connect(line.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(line.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            // The dividers form a vertical chain between the parent's top and bottom edges. With 3
            // rows, divider 0 runs from the parent top to divider 1, and divider 1 (i == rows - 2)
            // runs from divider 0 to the parent bottom. With 2 rows, the single divider is tied to
            // both parent edges.
            if (i == 0) {
                constraintSet.connect(line.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                if (rows - 1 == 1) {
                    constraintSet.connect(line.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                } else {
                    constraintSet.connect(line.getId(), ConstraintSet.BOTTOM, lines[1].getId(), ConstraintSet.TOP);
                }
            } else if (i == rows - 2) {
                constraintSet.connect(line.getId(), ConstraintSet.TOP, lines[i - 1].getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(line.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            } else {
                constraintSet.connect(line.getId(), ConstraintSet.TOP, lines[i - 1].getId(), ConstraintSet.BOTTOM);
                constraintSet.connect(line.getId(), ConstraintSet.BOTTOM, lines[i + 1].getId(), ConstraintSet.TOP);
            }
            // The image gets no top constraint, so it sits above its divider with their bottom
            // edges aligned.
            View imageView = images[i];
            constraintSet.connect(imageView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(imageView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, line.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(this);
        }
    }
}

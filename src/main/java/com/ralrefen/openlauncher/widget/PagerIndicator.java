/*
 * Draws one dot per page of the attached ViewPager's adapter, with the current page's dot opaque
 * and the rest faded. setViewPager stores the pager and adds a listener that only redraws. The
 * page count is read from the adapter at each measure and draw, so with no pager or no adapter
 * nothing is drawn.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import util.DimenUtils;

/**
 * One dot per page of a ViewPager; the current page's dot is opaque.
 */
public class PagerIndicator extends View {
    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int spacing;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        spacing = DimenUtils.dpToPx(context, 14);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) return 0;
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a square of spacing pixels, so five pages give a view five squares wide
        // and one square high. One square is kept even when there are no pages.
        setMeasuredDimension(Math.max(1, getCount()) * spacing, spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float radius = spacing / 4f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == viewPager.getCurrentItem() ? 255 : 100);
            // Dot i is centred in its own square. With spacing 28 px, dot 2 sits at x = 14 + 56 =
            // 70 with radius 7.
            canvas.drawCircle(spacing / 2f + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}

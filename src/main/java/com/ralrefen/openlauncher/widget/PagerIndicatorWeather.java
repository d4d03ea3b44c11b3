/*
 * Draws a page indicator for a ViewPager: the first page appears as a location icon and each later
 * page as a dot, with the current page drawn opaque or white and the others dimmed. setViewPager
 * registers this view as the pager's page-change listener and posts a refresh, which reruns
 * measurement and drawing. Every scroll callback invalidates the view so the highlight follows the
 * pager. Dot size is recomputed in onLayout from the view height, so onMeasure works from the
 * dotSize of the previous layout pass, which is 0 before the first one. Nothing is drawn without a
 * pager and adapter, or when the adapter has fewer than two pages.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;

import util.DimenUtils;

public final class PagerIndicatorWeather extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float dotMargin;
    private float dotSize;
    private Drawable locationIcon;

    public PagerIndicatorWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.indicatorAttrs);
            setAttributes(typedArray);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        locationIcon = getContext().getResources().getDrawable(R.drawable.ic_status_bar_location,null);
        setWillNotDraw(false);

        // dotMargin is added on both sides of a dot, so each page slot is dotSize + 2 * dotMargin
        // wide.
        dotMargin = DimenUtils.dpToPx(getContext(), 5);

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        if (count <= 1) {
            return;
        }
        // For example, with 4 pages, a 32 px tall view (dotSize 7.68) and a 5 px margin, each slot
        // is 17.68 px and the strip is 70.72 px. The translate below centres that strip
        // horizontally.
        float totalWidth = count * (dotSize + dotMargin * 2);
        canvas.save();
        canvas.translate(getWidth() / 2f - totalWidth / 2f, 0);
        // The first page is shown as a location icon, the others as dots
        if (viewPager.getCurrentItem() == 0)
            locationIcon.setAlpha(255);
        else locationIcon.setAlpha(150);
        // The icon is a square of side twice the truncated dotSize, centred vertically at the left
        // edge of slot 0. With dotSize 7.68 it spans 14 px.
        locationIcon.setBounds(0, getHeight() / 2 - (int) dotSize, (int) dotSize * 2, getHeight() / 2 + (int) dotSize);
        locationIcon.draw(canvas);
        // Starts at 1 because slot 0 is taken by the location icon.
        for (int i = 1; i < count; i++) {
            if (i == viewPager.getCurrentItem()) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.white60));
            }
            // The centre x is dotMargin + dotSize/2 plus one slot width per index. With the
            // numbers above, i = 1 gives 5 + 3.84 + 17.68 = 26.52.
            canvas.drawCircle(dotMargin + dotSize / 2f + (dotSize + dotMargin * 2) * i, getHeight() / 2f, dotSize / 2f, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The dot diameter is 24% of the laid-out height, so a 32 px view gives dots 7.68 px
        // across.
        dotSize = getHeight() * .24f;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            // Without a pager, the width follows the spec defaults and the height is fixed at
            // 32dp.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), DimenUtils.dpToPx(getContext(), 32));
            return;
        }
        int diameter = DimenUtils.dpToPx(getContext(), 32);
        // The width is one slot per page, so an adapter with no pages measures 0 wide.
        setMeasuredDimension((int) (viewPager.getAdapter().getCount() * (dotSize + dotMargin * 2)), diameter);
    }

    private void setAttributes(TypedArray attrs) {
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing null detaches this listener from the current pager. A non-null pager is stored
        // and gets this view added as a listener.
        if (viewPager == null && this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager = null;
        } else {
            this.viewPager = viewPager;
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(this);
            }
        }
        // Posting defers requestLayout and invalidate until after the current message on the UI
        // thread.
        post(this::refresh);
    }
}

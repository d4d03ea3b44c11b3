/*
 * Image view that shows a theme background bitmap and draws a rounded-rectangle border on top of
 * it. setThemeBackground supplies the bitmap, the corner radius, the border width and the border
 * color in one call. dispatchDraw paints the border afterwards, so the border covers the image.
 */
package com.ralrefen.openlauncher.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageThemeBg extends AppCompatImageView {
    /**
     * Stroke paint for the border. Its width stays 0 until setThemeBackground runs, and a width of
     * 0 means no border is drawn.
     */
    private Paint paint;
    private float cornerRadius;

    public ImageThemeBg(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public ImageThemeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public ImageThemeBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rectangle is inset by a third of the stroke width. Since a stroke is centred on its
        // path, width 6 gives an inset of 2 px while the stroke reaches 3 px outward, so 1 px of
        // it falls outside the view.
        if (paint.getStrokeWidth() > 0) {
            RectF rectF = new RectF(0 + paint.getStrokeWidth() / 3, 0 + paint.getStrokeWidth() / 3,
                    getWidth() - paint.getStrokeWidth() / 3, getHeight() - paint.getStrokeWidth() / 3);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    public void setThemeBackground(ThemeConfig.Background background, int width, int height) {
        this.cornerRadius = background.getBackground_corner();
        paint.setStrokeWidth(background.getEdge_size());
        paint.setColor(background.getEdge_color());
        paint.setStyle(Paint.Style.STROKE);
        setImageBitmap(background.getBitmapBg(width, height));
    }
}

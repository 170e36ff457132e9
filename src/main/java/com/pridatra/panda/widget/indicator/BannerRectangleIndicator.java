/*
 * Measures and draws the banner's page indicator from its config. onMeasure sizes the view to one
 * selected-width bar plus count minus one normal bars with their spaces. onDraw lays the bars out
 * left to right with the same arithmetic, so the two must change together. With zero or one page,
 * both stop after the base class's work.
 */
package com.pridatra.panda.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.youth.banner.indicator.BaseIndicator;

/**
 * Banner indicator drawn as a row of rounded rectangles; the selected one is wider and takes the
 * selected colour. Sizes and colours come from the banner's indicator settings.
 */
public class BannerRectangleIndicator extends BaseIndicator {
    private final RectF rectF = new RectF();

    public BannerRectangleIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        // E.g. 5 pages, selected width 30, normal width 10, space 6: 30 + 4 × (10 + 6) = 94 px,
        // since the last bar carries no trailing space.
        int width = config.getSelectedWidth() + (count - 1) * (config.getNormalWidth() + config.getIndicatorSpace());
        setMeasuredDimension(width, config.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float left = 0;
        for (int i = 0; i < count; i++) {
            boolean selected = i == config.getCurrentPosition();
            int width = selected ? config.getSelectedWidth() : config.getNormalWidth();
            mPaint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            rectF.set(left, 0, left + width, config.getHeight());
            canvas.drawRoundRect(rectF, config.getRadius(), config.getRadius(), mPaint);
            left += width + config.getIndicatorSpace();
        }
    }
}

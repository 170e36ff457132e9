// Stand-in for Android-PickerView's WheelView, no registry serves it; written from the app's calls
// only: a plain vertical wheel drawing five rows with the selected item in the middle. Dragging
// (or tapping a row) changes the selection and reports it to the OnItemSelectedListener;
// setCurrentItem moves it without a report.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float touchSlop;

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private float offset; // scroll position in px; currentItem * itemHeight when at rest
    private float downY, lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        touchSlop = itemHeight / 5;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /** Only non-cyclic wheels are drawn here; the flag has no effect. */
    public void setCyclic(boolean cyclic) {
    }

    /** Has no effect here. */
    public void setIsOptions(boolean options) {
    }

    /**
     * Accepts only an ArrayWheelAdapter, whereas the library's WheelView takes any WheelAdapter.
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        moveTo(currentItem);
        requestLayout();
    }

    public void setCurrentItem(int index) {
        moveTo(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void moveTo(int index) {
        currentItem = Math.max(0, Math.min(index, count() - 1));
        offset = currentItem * itemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, textPaint.measureText(adapter.getItemText(i)));
        }
        int width = (int) (widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int nearest = Math.round(offset / itemHeight);
        for (int i = 0; i < count(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            textPaint.setColor(i == nearest ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(adapter.getItemText(i), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    offset = Math.max(0, Math.min(offset + lastY - event.getY(), (count() - 1) * itemHeight));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            // A release snaps straight to a row with no momentum, unlike the library's WheelView,
            // which keeps scrolling with inertia after a fast swipe.
            case MotionEvent.ACTION_UP:
                int target = dragging
                        ? Math.round(offset / itemHeight)
                        : currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                select(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(currentItem);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        int before = currentItem;
        moveTo(index);
        if (currentItem != before && listener != null) listener.onItemSelected(currentItem);
    }
}

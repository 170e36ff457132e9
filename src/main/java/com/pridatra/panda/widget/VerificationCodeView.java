/*
 * Turns an EditText into a fixed row of CODE_LENGTH boxes. The constructor limits input to that
 * many digits and hides the cursor and background. onDraw paints one rounded box per position,
 * with its digit centred. onSelectionChanged pins the caret to the end, so typing and deleting act
 * only on the last digit. A TextWatcher reports every change to the listener.
 */
package com.pridatra.panda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for the SMS code: an EditText drawn as CODE_LENGTH boxes, one digit in each. The listener
 * hears verificationCodeComplete once all boxes are filled, verificationCodeIncomplete otherwise.
 */
public class VerificationCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnVerificationCodeCompleteListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter cuts longer input, such as a pasted longer code, to the first
        // CODE_LENGTH characters, so the text never outgrows the boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp in pixels; onDraw subtracts it from the height so the outline is not
        // clipped at the top or bottom.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // Every change, including deletions and setText, calls exactly one method. Exactly
                // four digits go to verificationCodeComplete; anything shorter, even empty, goes
                // to verificationCodeIncomplete.
                if (s.length() == CODE_LENGTH) {
                    listener.verificationCodeComplete(s.toString());
                } else {
                    listener.verificationCodeIncomplete(s.toString());
                }
            }
        });
    }

    public void setOnVerificationCodeCompleteListener(OnVerificationCodeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * New input always goes to the end, so the boxes fill from left to right.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Resetting only when the selection is off the end stops an endless loop, since
        // setSelection calls onSelectionChanged again.
        if (selStart != length() || selEnd != length()) {
            setSelection(length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 12 * getResources().getDisplayMetrics().density;
        // The box side is the smaller of the height minus the stroke and the width left after
        // three gaps. E.g. at density 2, width 400 and height 100: gap 24, (400 - 72) / 4 = 82,
        // min(96, 82) = 82.
        float size = Math.min(getHeight() - boxPaint.getStrokeWidth(), (getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH);
        // With those numbers, left = (400 - 328 - 72) / 2 = 0 and top = (100 - 82) / 2 = 9.
        float left = (getWidth() - size * CODE_LENGTH - gap * (CODE_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        String code = getText() == null ? "" : getText().toString();
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        // Centres the glyph's ascent-to-descent span in the box, rather than putting its baseline
        // at the middle.
        float baseline = top + size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            // The box waiting for the next digit is red.
            boxPaint.setColor(i == code.length() ? Color.parseColor("#F54A45") : Color.parseColor("#CCCCCC"));
            rect.set(left, top, left + size, top + size);
            canvas.drawRoundRect(rect, size / 8, size / 8, boxPaint);
            if (i < code.length()) {
                canvas.drawText(String.valueOf(code.charAt(i)), rect.centerX(), baseline, textPaint);
            }
            left += size + gap;
        }
    }

    public interface OnVerificationCodeCompleteListener {
        void verificationCodeComplete(String code);

        void verificationCodeIncomplete(String code);
    }
}

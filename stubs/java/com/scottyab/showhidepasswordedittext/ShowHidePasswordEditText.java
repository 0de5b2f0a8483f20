/*
 * Stand-in for ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext, which no registry
 * here serves): a password field that starts hidden and switches between hidden and shown text on
 * a tap in its right 48dp, where it draws an eye (struck through while the text is hidden).
 */
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {

    private static final int TOGGLE_AREA_DP = 48;

    private final int toggleArea;
    private final Paint eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown;

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        toggleArea = Math.round(TOGGLE_AREA_DP * density);
        eyePaint.setStyle(Paint.Style.STROKE);
        eyePaint.setStrokeWidth(2 * density);
        eyePaint.setColor(getCurrentHintTextColor());
        // The text stays clear of the eye.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + toggleArea, getPaddingBottom());
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - toggleArea) {
            toggle();
        }
        return handled;
    }

    private void toggle() {
        shown = !shown;
        int start = getSelectionStart();
        int end = getSelectionEnd();
        setTransformationMethod(shown ? null : PasswordTransformationMethod.getInstance());
        // Changing the transformation moves the cursor to the start; put it back.
        if (start >= 0) setSelection(start, end);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getScrollX() + getWidth() - toggleArea / 2f;
        float cy = getScrollY() + getHeight() / 2f;
        float halfHeight = toggleArea / 6f;
        float halfWidth = halfHeight * 1.6f;
        canvas.drawOval(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight, eyePaint);
        canvas.drawCircle(cx, cy, halfHeight / 2, eyePaint);
        if (!shown) {
            canvas.drawLine(cx - halfWidth, cy + halfHeight, cx + halfWidth, cy - halfHeight, eyePaint);
        }
    }
}

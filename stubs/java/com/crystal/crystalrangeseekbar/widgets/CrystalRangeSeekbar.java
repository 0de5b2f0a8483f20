/*
 * Stand-in for CrystalRangeSeekbar (com.crystal.crystalrangeseekbar, which no registry here
 * serves): a bar with two thumbs selecting a range between the XML attributes min_value and
 * max_value (declared by the app as styleable CrystalRangeSeekbar). Start values are applied with
 * apply(); a touch moves the nearer thumb to the touched point. The listener hears every change.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import net.seltevia.infokostapp.R;

public class CrystalRangeSeekbar extends View {

    private static final float DEFAULT_MIN_VALUE = 0f;
    private static final float DEFAULT_MAX_VALUE = 100f;
    private static final int THUMB_RADIUS_DP = 10;
    private static final int BAR_HEIGHT_DP = 4;

    private final float minValue;
    private final float maxValue;
    private float minStartValue;
    private float maxStartValue;
    private float selectedMin;
    private float selectedMax;

    private final float thumbRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The thumb being dragged: true for the min thumb. */
    private boolean draggingMin;

    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only min_value and max_value are read from XML here. The library's other attributes,
        // such as min_start_value, max_start_value, steps, gap and the bar and thumb colours, have
        // no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CrystalRangeSeekbar);
        minValue = a.getFloat(R.styleable.CrystalRangeSeekbar_min_value, DEFAULT_MIN_VALUE);
        maxValue = a.getFloat(R.styleable.CrystalRangeSeekbar_max_value, DEFAULT_MAX_VALUE);
        a.recycle();
        minStartValue = minValue;
        maxStartValue = maxValue;
        selectedMin = minValue;
        selectedMax = maxValue;

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        barPaint.setStrokeWidth(BAR_HEIGHT_DP * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.LTGRAY);
        rangePaint.setStrokeWidth(BAR_HEIGHT_DP * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        // The theme's accent colour, as other controls use it.
        TypedValue accent = new TypedValue();
        rangePaint.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : Color.DKGRAY);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** Selects the start values (kept inside min_value..max_value, min not above max) and reports them. */
    public void apply() {
        selectedMin = clamp(minStartValue, minValue, maxValue);
        selectedMax = clamp(maxStartValue, selectedMin, maxValue);
        changed();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(barStart(), cy, barStart() + barWidth(), cy, barPaint);
        float minX = xOf(selectedMin);
        float maxX = xOf(selectedMax);
        canvas.drawLine(minX, cy, maxX, cy, rangePaint);
        canvas.drawCircle(minX, cy, thumbRadius, rangePaint);
        canvas.drawCircle(maxX, cy, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows; when both sit on one spot, the side of the touch decides.
                float toMin = Math.abs(value - selectedMin);
                float toMax = Math.abs(value - selectedMax);
                draggingMin = toMin < toMax || (toMin == toMax && value < selectedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (draggingMin) {
            selectedMin = clamp(value, minValue, selectedMax);
        } else {
            selectedMax = clamp(value, selectedMin, maxValue);
        }
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
    }

    private float barStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(float value) {
        return barStart() + (value - minValue) / (maxValue - minValue) * barWidth();
    }

    private float valueOf(float x) {
        return clamp(minValue + (x - barStart()) / barWidth() * (maxValue - minValue), minValue, maxValue);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}

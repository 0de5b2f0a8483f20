package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that moves one page every interval while auto scroll is started. With cycle on, it
 * wraps from the last page to the first (or from the first to the last going left). Page changes
 * made by scrollOnce animate scrollDurationFactor times slower than a normal page change.
 */
public class CustomAutoScrollViewPager extends ViewPager {

    private static final String TAG = "CustomAutoScrollViewPager";

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private int direction = RIGHT;
    private boolean isCycle;
    private double scrollDurationFactor = 1.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DurationScroller scroller;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public CustomAutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public CustomAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * Replaces ViewPager's private scroller with one whose duration can be scaled. If the field
     * cannot be reached, page changes keep ViewPager's own duration.
     */
    private void setScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(getContext());
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "setScroller failed", e);
            scroller = null;
        }
    }

    /**
     * Delay between two automatic page changes, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * LEFT moves to the previous page, RIGHT to the next one.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * The first page change comes one interval after the call. Starting again restarts the wait
     * instead of adding a second timer.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Moves one page in the current direction. Past either end it wraps around when cycle is on
     * and stays put otherwise; with fewer than two pages nothing moves.
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) return;
        int count = adapter.getCount();
        if (count < 2) return;

        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        if (next < 0 || next >= count) {
            if (!isCycle) return;
            // Example with 4 pages: -1 becomes 3 and 4 becomes 0.
            next = (next + count) % count;
        }

        // ViewPager starts the scroller synchronously inside setCurrentItem, so the factor applies
        // to this page change only; swipes keep the normal duration.
        if (scroller != null) scroller.factor = scrollDurationFactor;
        setCurrentItem(next, true);
        if (scroller != null) scroller.factor = 1.0;
    }

    /**
     * Scroller that multiplies every scroll duration by factor. It uses the same easing as
     * ViewPager's own scroller.
     */
    private static class DurationScroller extends Scroller {

        private static final Interpolator INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        private double factor = 1.0;

        private DurationScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

package net.seltevia.infokostapp;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores repeated clicks within a short time window, so a double tap on a
 * submit button sends only one request. A later click, e.g. a performClick() from a dialog
 * button after the window has passed, goes through.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    // Starts one interval in the past, so the very first click always goes through.
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;

        onSingleClick(v);
    }
}

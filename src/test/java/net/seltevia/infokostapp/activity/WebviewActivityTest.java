/*
 * Builds the web screen with a URL extra and checks that it loads it with JavaScript on. The
 * progress bar follows the page and progress callbacks, and a pull gesture on the swipe layout
 * reloads the page until the page finishes. Robolectric's WebView loads nothing, so the test calls
 * the screen's WebViewClient and WebChromeClient callbacks itself in the order a real load would.
 */
package net.seltevia.infokostapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;

import net.seltevia.infokostapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stub.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @BeforeClass
    public static void boot() {
        Host.boot();
    }

    // J21
    @Test
    public void loadsUrlShowsProgressAndReloadsOnPull() throws Exception {
        // The page lies on Host's server.
        String url = Host.server.jsonUrl() + "mall.json";
        Intent go = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        // visible() also shows the window after setup, before the touch events below.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, go).setup().visible().get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        View bar = web.findViewById(R.id.progressbar);
        // Page start shows the bar; progress 100 hides it.
        page.getWebViewClient().onPageStarted(view, url, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());

        SwipeRefreshLayout refresh = web.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 50, moves in 30 px steps to 450, then up, a 400 px pull, all
        // with one timestamp.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 450; y += 30)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric draws no frames: the spinner's animation end is delivered as a drawn frame would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The layout has two children, so 1 minus the WebView's index picks the other one, the
        // spinner view, whose animation end triggers the refresh.
        end.invoke(refresh.getChildAt(1 - refresh.indexOfChild(view)));
        // The refresh reloads the page exactly once.
        assertEquals(1, page.getReloadInvocations());
        page.getWebChromeClient().onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Page finish ends the refresh and hides the bar raised by progress 30.
        page.getWebViewClient().onPageFinished(view, url);
        assertFalse(refresh.isRefreshing());
        assertEquals(View.GONE, bar.getVisibility());
    }
}

/*
 * Shows the address from the "url" extra in a WebView with JavaScript enabled, along with a
 * progress bar and pull-to-refresh. The WebViewClient shows the bar when a page starts and hides
 * it when the page finishes. The WebChromeClient also toggles the bar by load progress, hiding it
 * at 100. A swipe reloads the page, and both clients stop the refresh indicator once loading
 * completes.
 */
package net.seltevia.infokostapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.seltevia.infokostapp.R;

public class WebviewActivity extends BaseActivity {

    /**
     * Intent extra key whose value is passed straight to loadUrl and to the debug log.
     */
    public static String EXT_URL = "url";

    private WebView webview;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        showBackButton();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The listener uses the webview field, which is assigned later in onCreate. A refresh
        // gesture can only occur after onCreate returns, by which time the field is set.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webview.reload();
            }
        });

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                Log.d("URL changed", url);
            }
        };


        // Both clients hide the bar, and whichever reports completion first does so. Progress
        // below 100 shows the bar again, even after onPageFinished has hidden it.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    Log.d("URL changed 2", webview.getUrl());
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };

        // Clients are attached before loadUrl so the first page load already drives the progress
        // bar.
        webview = (WebView) findViewById(R.id.webview);
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setJavaScriptEnabled(true);
        Log.d("WebView", "opening " + getIntent().getStringExtra(EXT_URL));
        webview.loadUrl(getIntent().getStringExtra(EXT_URL));

    }


}

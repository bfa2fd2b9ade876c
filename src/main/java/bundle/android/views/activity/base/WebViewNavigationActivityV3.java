/*
 * Shows a web page full-screen with a title and an up arrow, and one boolean extra decides whether
 * the page history can be walked in place; onCreate stores that choice in a field that
 * onBackPressed reads later.
 */
package bundle.android.views.activity.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the "url" extra in a WebView under the "title" extra. With NAVIGATION_KEY set, links open
 * inside the WebView and Back walks back through its pages; otherwise links go to the system
 * browser and Back leaves the screen.
 */
public class WebViewNavigationActivityV3 extends BaseActivity {

    private WebView webView;
    private boolean navigationEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Defaults to false when the extra is absent, so callers that don't set it get the browser
        // behaviour.
        navigationEnabled = getIntent().getBooleanExtra("NAVIGATION_KEY", false);

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        if (navigationEnabled) {
            webView.setWebViewClient(new WebViewClient());
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // canGoBack is false on the first page, so Back there closes the screen even in navigation
        // mode.
        if (navigationEnabled && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a dictionary web page for a word passed in the launching intent inside a WebView, and
 * restyles that page by injecting JavaScript when loading starts, at some progress steps and when
 * it finishes. onCreate wires the views, the WebView clients, pull-to-refresh and a reload tap,
 * then builds the page URL from the base in the url field and loads it. Loads started from this
 * activity go through loadPage, which switches between the web content layout and a no-network
 * layout after a connectivity check. A banner ad loads at start, and back presses are counted
 * toward showing an interstitial ad, whose loaded instance is kept in a field and replaced after
 * each dismissal.
 */
package com.eltefen;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fsapps.english.arabic.dictionary.translator.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.util.AppUtils;
import app.util.NetworkChecker;

public class OnlineBtDict extends AppCompatActivity {
    private ProgressBar progressBar;
    private LinearLayout reloadLayout;
    private LinearLayout networkLayout;
    private WebView webView;
    /**
     * initializeUrl must run only once, since each call appends another encoded word to this
     * field.
     */
    private String url = "https://www.britannica.com/dictionary/";
    /**
     * Null until a load succeeds and again after the ad is dismissed; onBackPressed checks it
     * before showing.
     */
    private InterstitialAd interstitialAd;
    private SwipeRefreshLayout noNetworkRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.lockOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_eweb);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        loadBannerAd();
        // initializeViews must come before the other setup calls, which all use the view fields it
        // fills; initializeUrl comes last so the first load starts after the clients and listeners
        // are attached.
        initializeViews();
        setupWebView();
        setupSwipeRefresh();
        setupReloadButton();
        initializeUrl();
    }

    private void loadBannerAd() {
        final AdView adView = findViewById(R.id.adViewMain3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE); // Hides the ad view if the ad fails to load
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE); // Shows the ad view if the ad loads successfully
            }
        });
    }

    /**
     * Loads asynchronously; on failure nothing is stored, so the field stays null and the next
     * qualifying back press requests again.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;

                // The dismissal callback clears the field so a shown ad is not shown a second
                // time, then requests a fresh one.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        // Reload the interstitial ad after it has been dismissed
                        loadInterstitialAd();
                    }
                });
            }
        });
    }

    private void initializeViews() {
        reloadLayout = findViewById(R.id.reload_view);
        noNetworkRefresh = findViewById(R.id.noNetwork);
        networkLayout = findViewById(R.id.Network);
        progressBar = findViewById(R.id.progressBar);
        // A maximum of 100 matches the 0 to 100 range the chrome client reports and the fixed
        // values 15 and 100 set by the page client.
        progressBar.setMax(100);
        webView = findViewById(R.id.wv_layout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new PageLoadWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(true);
        // Pages are always fetched from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is needed for the javascript: URLs that customizePage loads into the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
    }

    private void setupSwipeRefresh() {
        // The no-network layout and the main swipe container get the same refresh behavior.
        setupRefresh(noNetworkRefresh);
        setupRefresh(findViewById(R.id.swipe_container));
    }

    private void setupRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        // The spinner is stopped after a fixed delay, 2 seconds online and 1 second offline, not
        // when the page finishes.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (new NetworkChecker(OnlineBtDict.this).isNetworkConnected()) {
                loadPage(OnlineBtDict.this.webView, OnlineBtDict.this.url);
                new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 2000);
            } else {
                AppUtils.showToast(OnlineBtDict.this, "No Internet Connection");
                new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
            }
        });
    }

    private void setupReloadButton() {
        // Retries the full word page; loadPage checks connectivity again before loading.
        reloadLayout.setOnClickListener(v -> loadPage(OnlineBtDict.this.webView, OnlineBtDict.this.url));
    }

    private void initializeUrl() {
        String word = getIntent().getStringExtra("word");
        // A missing or empty word falls back to "Welcome".
        if (TextUtils.isEmpty(word)) {
            word = "Welcome";
        }
        // From here the field holds the full word page, such as the base URL plus "Welcome", and
        // both refresh and the reload button reload this page. The word is encoded as one path
        // segment, so "ice cream" gives "ice%20cream".
        url += Uri.encode(word);
        loadPage(webView, url);
    }

    /**
     * Builds a javascript: URL that WebView.loadUrl runs in the current page; itemName goes inside
     * single quotes as a class name, id or CSS selector, and appendName is pasted as written.
     * Example: STYLE_ID_ITEM with "wrap_c" and "paddingBottom='0px'" sets
     * getElementById('wrap_c').style.paddingBottom='0px'. Class actions touch only the first
     * match, and any action not handled yields an empty string.
     */
    private String buildCustomizeScript(CustomizeAction action, String itemName, String appendName) {
        String script = "";
        if (action == CustomizeAction.HIDE_CLASS_ITEM) {
            script = "javascript:(function() { document.getElementsByClassName('" + itemName + "')[0].style.display='none'; })()";
        } else if (action == CustomizeAction.HIDE_ID_ITEM) {
            script = "javascript:(function() { document.getElementById('" + itemName + "').style.display='none';})()";
        } else if (action == CustomizeAction.STYLE_ID_ITEM) {
            script = "javascript:(function() { document.getElementById('" + itemName + "').style." + appendName + ";})()";
        } else if (action == CustomizeAction.STYLE_CLASS_ITEM) {
            script = "javascript:(function() { document.getElementsByClassName('" + itemName + "')[0].style." + appendName + "; })()";
        } else if (action == CustomizeAction.TEXT_CLASS_ITEM) {
            script = "javascript:(function() { document.getElementsByClassName('" + itemName + "')[0]." + appendName + "; })()";
        } else if (action == CustomizeAction.MENU_TEXT_ITEM) {
            script = "javascript: (function() {document.querySelector('" + itemName + "')." + appendName + "; })();";
        }
        return script;
    }

    @Override
    public void onBackPressed() {
        // Trace: a stored count of 1 becomes 2, 2 becomes 3, 3 becomes 4; at 4 the remainder is 0,
        // so a ready ad is shown and the count resets to 1. If no ad is ready, the count stays
        // unchanged, so each press requests an ad until one is shown.
        int adCount = AppUtils.getAdCount(this);
        if (adCount % 4 == 0) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                AppUtils.setAdCount(this, 1);
            } else {
                loadInterstitialAd(); // Load another interstitial ad if the current one is not available
            }
        } else {
            AppUtils.setAdCount(this, adCount + 1);
        }

        // The same press still navigates, going back in WebView history or closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }
    }

    /**
     * Hides page blocks, recolors the header and retitles and relinks two menu entries, one script
     * at a time. It runs at page start, at several progress points and at finish, so a script
     * whose element does not exist yet fails inside the page and a later run can still apply it;
     * the catch only covers exceptions thrown on the Java side.
     */
    private void customizePage(WebView view) {
        try {
            view.loadUrl(buildCustomizeScript(CustomizeAction.HIDE_CLASS_ITEM, "wrap_cf", ""));
            view.loadUrl(buildCustomizeScript(CustomizeAction.HIDE_ID_ITEM, "wrap_cf", ""));
            view.loadUrl(buildCustomizeScript(CustomizeAction.STYLE_ID_ITEM, "wrap_c", "paddingBottom='0px'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.STYLE_CLASS_ITEM, "mobile_top noprint box_sizing ld_xs_visible ld_lg_hidden", "backgroundColor = '#005F25'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.STYLE_CLASS_ITEM, "tt", "color = '#fff'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.TEXT_CLASS_ITEM, "tt", "innerHTML = 'The Britannica Dictionary'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.TEXT_CLASS_ITEM, "tt", "href = 'https://www.britannica.com/dictionary/'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.STYLE_CLASS_ITEM, "m_menu_btn box_sizing", "color = '#fff'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".home a", "innerHTML = 'Name That Thing'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".home a", "href = '/dictionary/eb/quiz/name-that-thing-start'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".home img", "src = '/dictionary/eb/images/m_menu/ld_menu_icon_vocabquiz_teal.png'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".qa a", "innerHTML = 'Vocabulary Quiz'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".qa a", "href = '/dictionary/eb/quiz/vocabulary-start'"));
            view.loadUrl(buildCustomizeScript(CustomizeAction.MENU_TEXT_ITEM, ".qa img", "src = '/dictionary/eb/images/m_menu/ld_menu_icon_vocabquiz_teal.png'"));
        } catch (Exception e) {
            // Ignore exceptions
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here; returning true still lets the menu be displayed.
        return true;
    }

    /**
     * Uses the url parameter, not the field; offline it only swaps layouts and loads nothing.
     */
    private void loadPage(final WebView aWebView, String url) {
        if (new NetworkChecker(OnlineBtDict.this).isNetworkConnected()) {
            noNetworkRefresh.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            aWebView.loadUrl(url);
        } else {
            networkLayout.setVisibility(View.GONE);
            noNetworkRefresh.setVisibility(View.VISIBLE);
        }
    }

    private enum CustomizeAction {
        /**
         * Picks the template in buildCustomizeScript: ID actions use getElementById, class actions
         * the first getElementsByClassName match, and MENU_TEXT_ITEM a querySelector selector.
         */
        HIDE_ID_ITEM, HIDE_CLASS_ITEM, STYLE_CLASS_ITEM, STYLE_ID_ITEM, TEXT_CLASS_ITEM, MENU_TEXT_ITEM
    }

    private class PageLoadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // At finish the bar is hidden and the content shown, and the scripts run again on the
            // completed page.
            progressBar.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(100);
            customizePage(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // 15 shows some progress before the first value arrives from the chrome client.
            progressBar.setProgress(15);
            customizePage(view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this WebView and true is returned, so nothing opens in
            // another app; offline, the link is replaced by a bundled error page.
            if (!new NetworkChecker(OnlineBtDict.this).isNetworkConnected()) {
                url = "file:///android_asset/error.html";
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only errors seen while offline switch to the bundled page; other errors leave the
            // WebView as it is.
            if (!new NetworkChecker(OnlineBtDict.this).isNetworkConnected()) {
                view.loadUrl("file:///android_asset/error.html");
            }
            super.onReceivedError(view, request, error);
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exact values match: at 20 the content layout is shown, and at 30, 60 and 90 the
            // scripts run without updating the bar. Any other value goes to the bar. The reported
            // values can skip these numbers, so none of these branches is certain to run on a
            // given load.
            if (newProgress == 20) {
                networkLayout.setVisibility(View.VISIBLE);
            } else if (newProgress == 30 || newProgress == 60 || newProgress == 90) {
                customizePage(view);
            } else {
                progressBar.setProgress(newProgress);
            }
        }
    }
}

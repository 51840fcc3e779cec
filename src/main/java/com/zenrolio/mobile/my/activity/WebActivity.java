/*
 * Shows a web page in a WebView with JavaScript enabled, titled by the page's own title. Without
 * an "r" extra it loads the user agreement.
 */
package com.zenrolio.mobile.my.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;

/**
 * 网页：extra "r" 给出的地址，没有时显示用户协议
 */
public class WebActivity extends BaseActivity {

    private static final String AGREEMENT_URL = "https://m.fitapp.example/index.php?r=site/agreement";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initGoBack();
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps clicked links inside this WebView instead of handing them
        // to a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        String url = getIntent().getStringExtra("r");
        // Only a missing extra falls back, and an empty string is loaded as given. The agreement
        // title is replaced once the page reports its own title.
        if (url == null) {
            setTitle("用户协议");
            url = AGREEMENT_URL;
        }
        webview.loadUrl(url);
    }
}

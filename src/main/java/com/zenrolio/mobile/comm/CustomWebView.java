/*
 * Shows a web page in a full-screen WebView and lets that page place an order. onCreate loads the
 * URL from the "r" extra and keeps the GymCard from the "card" extra. The page then calls the
 * JSFJSCONTEXT bridge: submit sends the card's product and price to MallApi.createOrder, and
 * cancel closes the page. A successful order finishes the activity with RESULT_OK and the returned
 * message, while a failure shows a top toast.
 */
package com.zenrolio.mobile.comm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.MallApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.gym.bean.GymCard;
import com.zenrolio.mobile.gym.bean.OrderInfo;

/**
 * 显示网页地址页面
 */


public class CustomWebView extends BaseActivity {

    private WebView webview;

    private GymCard card;

    private MallApi mallApi;

    private static final String PAY_TYPE = "fenqi";

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        initGoBack();
        webview = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are switched on so the page's script can run and reach the
        // bridge registered under the name JSFJSCONTEXT.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new JavaScriptObject(), "JSFJSCONTEXT");
        String str = getIntent().getStringExtra("r");
        card = (GymCard) getIntent().getSerializableExtra("card");
        // Hides the shared title bar so the page fills the screen.
        findViewById(R.id.rl_common_title).setVisibility(View.GONE);
        if (str != null) {
            webview.loadUrl(str);
        }
        // Installed after loadUrl. Links followed from the page then pass through
        // BaseWebViewClient's host check.
        webview.setWebViewClient(new BaseWebViewClient());
        mallApi = new MallApi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through the WebView's own history. Only when there is no history left
        // does it finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webview.canGoBack()) {
            this.webview.goBack();
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView's pauseTimers applies to the whole process, so JavaScript timers in every
        // WebView stop while this activity is paused. onResume restarts them.
        webview.pauseTimers();

    }

    @Override
    public void onResume() {
        super.onResume();
        webview.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.destroy();
    }

    private class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page's script reaches the order bridge, so only pages of the form's own host
            // open here.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("r")).getHost())) {
                // Returning true tells the WebView not to load the URL itself. Same-host URLs are
                // loaded by this call, and links to any other host are dropped.
                view.loadUrl(url);
            }
            return true;
        }
    }

    private class JavaScriptObject {

        public JavaScriptObject() {
        }

        @JavascriptInterface
        public void cancel(String params) {
            finish();
        }

        @JavascriptInterface
        public void submit(String params) {
            // The page's params string is passed through unchanged, together with the card's
            // product id and price and the fixed PAY_TYPE. This call reads card, so the activity
            // must be started with the "card" extra.
            mallApi.createOrder(CustomWebView.this, card.prod_id, card.price, "1", card.price, "", "", params, PAY_TYPE, new OnDataListener<OrderInfo>() {

                @Override
                public void onData(boolean success, OrderInfo data, int errCode, String errMsg) {

                    if (success) {

                        Intent intent = new Intent();
                        // On success, the message given to the listener goes back to the caller
                        // under the "broadcast" key.
                        intent.putExtra("broadcast", errMsg);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        showTopToast(R.mipmap.ic_pop_error, errMsg, null, 0, null);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    showTopToast(R.mipmap.ic_pop_error, errMsg, null, 0, null);
                }
            });
        }

        @JavascriptInterface
        public void showAlertMsg(String title, String msg) {
            // Shows the page's title and message as a success-style top toast.
            showTopToast(R.mipmap.ic_pop_ok, title, msg, 0, null);
        }
    }
}

package com.zenrolio.mobile.comm;

import com.zenrolio.mobile.my.activity.WebActivity;

/**
 * 广告网页，地址由 extra "r" 给出
 */
public class CommWebView extends WebActivity {
}

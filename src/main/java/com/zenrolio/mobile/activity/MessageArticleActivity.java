/*
 * Shows the article screen from its layout, with a left title of 文章 and a back icon.
 */
package com.zenrolio.mobile.activity;

import android.view.View;

import com.zenrolio.mobile.R;

//文章
public class MessageArticleActivity extends BaseActivity {
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_message_article;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("文章", getResources().getDrawable(R.drawable.btn_back));
    }
}

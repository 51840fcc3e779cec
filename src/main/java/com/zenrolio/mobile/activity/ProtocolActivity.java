/*
 * Shows the static software licence and service agreement layout under a back-arrow title, with
 * nothing else.
 */
package com.zenrolio.mobile.activity;

import android.view.View;

import com.zenrolio.mobile.R;

public class ProtocolActivity extends BaseActivity {

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_protocol;
	}

	@Override
	protected void initView(View contentView) {
		initLeftTv("健身范软件许可及服务协议", getResources().getDrawable(R.drawable.btn_back));
	}

}

package com.zenrolio.mobile.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bussiness.TeamManager;
import com.zenrolio.mobile.bussiness.UIAction;
import com.zenrolio.mobile.utils.ToastUtil;

/**
 * 创建战队：填写队名和简介，TeamManager 先建聊天群组再在服务器创建战队。loc_type "1" 本馆，"2" 同城
 */
public class CreateTeamTipActivity extends BaseActivity {
	private EditText mNameEt, mDescribeEt;
	private String mLocType;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_create_team_tip;
	}

	@Override
	protected void initView(View contentView) {
		mLocType = getIntent().getStringExtra("loc_type");
		initLeftTv("2".equals(mLocType) ? "创建同城战队" : "创建本馆战队", getResources().getDrawable(R.drawable.btn_back));
		initRight(null, getResources().getDrawable(R.drawable.btn_done));
		mNameEt = (EditText) findViewById(R.id.team_name_et);
		mDescribeEt = (EditText) findViewById(R.id.team_describe_et);
	}

	@Override
	protected void onRightClickAction() {
		String name = mNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, "请输入战队名称");
		} else {
			TeamManager.createTeam(this, name, "1", mDescribeEt.getText().toString().trim(), mLocType);
		}
	}

	@Override
	public void doAction(Message msg) {
		if (msg.what == UIAction.CREATE_TEAM) {
			if (msg.arg1 == UIAction.SUCCESS_CODE) {
				ToastUtil.show(this, "创建成功");
				finish();
			} else {
				ToastUtil.show(this, "创建失败");
			}
		}
	}
}

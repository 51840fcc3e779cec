/*
 * Sets up the about screen: a title and back button, the installed version name, a row that opens
 * WebActivity, a row that opens a bottom share dialog, and a row that starts an update check
 * through UmengUpdateAgent. init runs once from onCreate, after the layout is set. The share
 * dialog dismisses itself after any target is tapped.
 */
package com.zenrolio.mobile.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.PackageUtils;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.dynamic.utils.PackageUtil;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

public class AboutActivity extends BaseActivity implements
		PlatformActionListener {
	private RelativeLayout rl_agree;
	private RelativeLayout rl_recommend;
	private TextView tv_app_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds every view by id.
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		setTitle("关于活力派");
		initGoBack();
		rl_agree = (RelativeLayout) findViewById(R.id.rl_agree);
		rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);

		rl_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentActivity(WebActivity.class);
			}
		});
		rl_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Any exception while reading the version name is only printed. The label then keeps the
		// text it got from the layout.
		try {
			tv_app_version.setText("活力派" + PackageUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.rl_update).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is set before forceUpdate, so it is in place when the
						// update status comes back. A status outside 0 to 3 matches no case and
						// shows nothing.
						UmengUpdateAgent
								.setUpdateListener(new UmengUpdateListener() {
									@Override
									public void onUpdateReturned(
											int updateStatus,
											UpdateResponse updateInfo) {
										switch (updateStatus) {
										case 0: // has update
											UmengUpdateAgent
													.showUpdateDialog(
															AboutActivity.this,
															updateInfo);
											break;
										case 1: // has no update
											showTopToast(R.mipmap.ic_pop_ok,
													"当前已是最新版本", null, 0, null);
											break;
										case 2: // none wifi
											showTopToast(R.mipmap.ic_pop_ok,
													"没有wifi连接,只在wifi下更新", null,
													0, null);
											break;
										case 3: // time out
											showTopToast(R.mipmap.ic_pop_ok,
													"链接超时", null, 0, null);
											break;
										}
									}
								});
						UmengUpdateAgent.forceUpdate(AboutActivity.this);
					}
				});

	}

	private void showDialog() {
		// Builds one bottom dialog with five share targets. Each pairs an icon from
		// PackageUtil.getShareIcon with a click that calls ShareUtil.shareToFriends with that
		// platform's NAME and then dismisses the dialog. setDialogParams runs last, after
		// initHeader has received all five entries.
		final DialogFromBottom dialog = new DialogFromBottom(this);
		dialog.initHeader(new DialogParams(PackageUtil.getShareIcon(this,
				"weibo"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToFriends(SinaWeibo.NAME, AboutActivity.this);
				dialog.dismiss();
			}
		}), new DialogParams(
				PackageUtil.getShareIcon(this, "wechat"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtil.shareToFriends(Wechat.NAME,
								AboutActivity.this);
						dialog.dismiss();
					}
				}), new DialogParams(PackageUtil.getShareIcon(this,
				"wechat.circle"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.shareToFriends(WechatMoments.NAME,
						AboutActivity.this);
				dialog.dismiss();
			}
		}), new DialogParams(
				PackageUtil.getShareIcon(this, "qq"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtil.shareToFriends(QQ.NAME, AboutActivity.this);
						dialog.dismiss();
					}
				}), new DialogParams(PackageUtil.getShareIcon(this, "qzone"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareUtil.shareToFriends(QZone.NAME, AboutActivity.this);
						dialog.dismiss();
					}
				}));
		dialog.setDialogParams();
	}

	/**
	 * Left empty, like onError and onCancel below, so finishing, failing or cancelling a share
	 * triggers nothing in this activity.
	 */
	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}
}

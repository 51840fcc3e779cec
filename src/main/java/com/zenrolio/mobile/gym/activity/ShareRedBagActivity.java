/*
 * Shows a red-packet reward dialog on entry and lets the user share an invite link to Weibo,
 * WeChat friends, WeChat Moments, QQ or QZone through ShareSDK. onCreate takes a starting link
 * from the "r" intent extra, then asks UserApi for system parameters; on success these replace the
 * link with a per-user one and supply the share image. The reward dialog's button opens the bottom
 * share sheet built in initShareDialog, and each icon there calls sharedByPlatform. ShareSDK
 * reports the outcome back to this activity through the PlatformActionListener methods, and a
 * completed share is reported to MallApi.
 */
package com.zenrolio.mobile.gym.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.MallApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.dynamic.utils.PackageUtil;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.zenrolio.mobile.my.bean.SystemParams;

import java.util.HashMap;

//分享红包
public class ShareRedBagActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Share sheet with one icon per platform; it is created at the end of onCreate, before the
     * reward dialog's button can be tapped.
     */
    private DialogFromBottom bottomDialog;
    /**
     * Share image taken from the system parameters; it stays null until that request succeeds.
     */
    private String imageUrl;
    /**
     * Link being shared: first the "r" extra, then replaced when the system parameters arrive, so
     * a share made before that response uses the extra.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_red_bag);

        initGoBack();
        setTitle("分享红包");

        url = getIntent().getStringExtra("r");

        DialogRemind dialog = new DialogRemind(this);
        // The click listener reads bottomDialog only when tapped, after onCreate has already run
        // initShareDialog, so creating the sheet later in onCreate is enough.
        dialog.initParams(R.mipmap.icon_red_bag100, getString(R.string.get_red_bag), new DialogParams(getString(R.string.click_to_shared), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.show();
            }
        }));
        dialog.show();
        // Taps outside the reward dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        new UserApi().getSystemParams(new OnDataListener<SystemParams>() {

            @Override
            public void onData(boolean isSuccess, SystemParams data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // Joins the invite base, the current time in milliseconds and the user's id
                    // with no separator; e.g. base B, time T and id 42 give B + T + "42".
                    url = data.shop_inviteurl + System.currentTimeMillis() + CommData.getInstance().getMyId();
                    imageUrl = data.share_logo;
                } else {
                    showTopToast(R.mipmap.ic_pop_error, errorReason, null, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, code, null, 0, null);
            }
        });

        initShareDialog();
    }

    private void initShareDialog() {
        bottomDialog = new DialogFromBottom(this);
        // Each icon shares to its own platform and then closes the sheet.
        bottomDialog.initHeader(new DialogParams(PackageUtil.getShareIcon(this, "weibo"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedByPlatform(SinaWeibo.NAME);
                bottomDialog.dismiss();
            }
        }), new DialogParams(PackageUtil.getShareIcon(this, "wechat"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedByPlatform(Wechat.NAME);
                bottomDialog.dismiss();
            }
        }), new DialogParams(PackageUtil.getShareIcon(this, "wechat.circle"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedByPlatform(WechatMoments.NAME);
                bottomDialog.dismiss();
            }
        }), new DialogParams(PackageUtil.getShareIcon(this, "qq"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedByPlatform(QQ.NAME);
                bottomDialog.dismiss();
            }
        }), new DialogParams(PackageUtil.getShareIcon(this, "qzone"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedByPlatform(QZone.NAME);
                bottomDialog.dismiss();
            }
        }));
        bottomDialog.setDialogParams2();
    }

    private void sharedByPlatform(String platform) {
        // A null or empty link is sent as an empty string; this activity receives the share
        // result.
        ShareUtil.shareRedBag("大家快来抢红包，手慢无", "20亿现金红包，拿到手软", imageUrl, platform, TextUtils.isEmpty(url) ? "" : url, this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showTopToast(R.mipmap.ic_pop_ok, "分享成功", "", 0, null);
        // Reports the value url holds when the callback runs, which is the link that was shared
        // unless the system parameters arrived in between.
        new MallApi().shareSuccess(url);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showTopToast(R.mipmap.ic_pop_error, "分享失败", "", 0, null);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showTopToast(R.mipmap.ic_pop_ok, "分享取消", "", 0, null);
    }


}

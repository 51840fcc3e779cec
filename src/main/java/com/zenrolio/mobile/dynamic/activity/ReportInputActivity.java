/*
 * Lets the user type a free-text reason for reporting the user whose id is in the "id" extra, and
 * submits it through UserApi. On success it returns RESULT_OK with a thank-you "title" extra, just
 * like ReportActivity. On failure it shows a top toast and stays open. Tapping the service number
 * view copies the string kept in that view's tag to the clipboard.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;

public class ReportInputActivity extends BaseActivity {
    private UserApi userApi;
    private EditText reasonEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_input);
        initGoBack();
        setTitle(getString(R.string.report));
        final String id = getIntent().getStringExtra("id");
        userApi = new UserApi();
        userApi.setOnReportListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean success, String data, int errorCode, String errorReason) {
                if (success) {
                    Intent i = new Intent();
                    i.putExtra("title", "感谢您的举报,我们已经收到,马上加班处理");
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                }
            }

            @Override
            public void onError(String msg) {
                showTopToast(R.mipmap.ic_pop_error, null, msg, 0, null);
            }
        });
        reasonEt = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is not sent.
                String content = reasonEt.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    userApi.reportUser(content, id);
                }
            }
        });
        final TextView tv = (TextView) findViewById(R.id.tv_service_num);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the view's tag, not its displayed text. The cast needs the tag to be a
                // String, and copy calls trim on it, so the tag must not be null.
                copy((String) tv.getTag());
                showTopToast(R.mipmap.ic_pop_ok, null, "公众号已复制到粘贴板", 0, null);
            }
        });
    }

    /**
     * Trims the content and puts it on the system clipboard as plain text through the
     * android.content ClipboardManager.
     */
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
}

/*
 * Lets the user report another user, whose id arrives in the "id" extra, either by picking a
 * preset reason or by writing one. Picking a preset stores it in content and changes the submit
 * text to the full text colour. Picking "other" opens ReportInputActivity, and a successful result
 * from it is passed straight back to this screen's caller. A successful report from either screen
 * returns RESULT_OK with a "title" extra holding a thank-you message. Errors show as a top toast.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.bean.CommContent;
import com.zenrolio.mobile.dynamic.adapter.ReportAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报界面
 *
 */
public class ReportActivity extends BaseActivity {
    /**
     * Request code that links the ReportInputActivity result to onActivityResult.
     */
    private static final int REQUEST_INPUT = 10011;
    private UserApi userApi;
    /**
     * Null until a preset reason is tapped; submitting does nothing while it is null or empty.
     */
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initGoBack();
        setTitle(getString(R.string.report));
        userApi = new UserApi();
        final String userId = getIntent().getStringExtra("id");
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
        //设置右边按钮
        initRightTextView(getString(R.string.commit), getResources().getColor(R.color.text_color_word_half_trans), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submitting with no reason chosen; the half-transparent submit colour set
                // above shows the same state.
                if (!TextUtils.isEmpty(content)) {
                    userApi.reportUser(content, userId);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ReportAdapter adapter = new ReportAdapter(getReportList());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                // Matches by displayed text, so the "other" entry is found through its string
                // resource and not its position.
                if (!content.equals(getString(R.string.other))) {
                    // The full text colour marks the submit text as usable once a reason is held.
                    setRightTextColor(getResources().getColor(R.color.text_color_word));
                    ReportActivity.this.content = content;
                } else {
                    Intent intent = new Intent(ReportActivity.this, ReportInputActivity.class);
                    intent.putExtra("id", userId);
                    // Free-text reports are sent by ReportInputActivity itself, using the same
                    // user id.
                    startActivityForResult(intent, REQUEST_INPUT);
                }
            }
        });
    }

    /**
     * Four preset reasons, then the "other" entry, which is built with the extra true argument.
     */
    private List<CommContent> getReportList() {
        List<CommContent> data = new ArrayList<>();
        data.add(new CommContent(getString(R.string.ad)));
        data.add(new CommContent(getString(R.string.unfriendly_content)));
        data.add(new CommContent(getString(R.string.sexy_content)));
        data.add(new CommContent(getString(R.string.weifa_content)));
        data.add(new CommContent(getString(R.string.other), true));
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled input or any other request code leaves this screen open. On success, the
        // child's intent, carrying its "title", becomes this activity's result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INPUT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

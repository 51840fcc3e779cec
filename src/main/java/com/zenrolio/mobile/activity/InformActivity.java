/*
 * Lets the user report content by picking a preset reason or typing one. Tapping the list's last
 * row switches the screen from the list to a text box, and Back switches it back. The done button
 * in the title bar sends the reason through ReportManager and closes the screen, or shows a toast
 * if no reason was given.
 */
package com.zenrolio.mobile.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.BaseAbsAdapter;
import com.zenrolio.mobile.bussiness.ReportManager;
import com.zenrolio.mobile.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 举报
 */
public class InformActivity extends BaseActivity {
    private ListView mListView;
    private EditText mCustomReasonEt; // 用户自定义的举报原因
    private InformAdapter mAdapter;
    private String mSelectReason; // 用户选择或自定义的举报原因

    @Override
    protected int getContentViewResId() {
        return R.layout.inform_activity;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("举报", getResources().getDrawable(R.drawable.btn_back));
        initRight(null, getResources().getDrawable(R.drawable.btn_done));
        mCustomReasonEt = (EditText) findViewById(R.id.custom_reason_et);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new InformAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is treated as the free-text option, so the entry added last in
                // initData must stay last.
                if (position == mAdapter.getCount() - 1) {
                    // 自行输入的情况
                    mListView.setVisibility(View.GONE);
                    mCustomReasonEt.setVisibility(View.VISIBLE);
                } else {
                    // Remembers the tapped preset; tapping another preset overwrites it.
                    mSelectReason = (String) parent.getItemAtPosition(position);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Needs mAdapter, which initView creates.
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add("广告");
        reasons.add("发布带有攻击性的不友善内容");
        reasons.add("发布色情、侵犯个人隐私的内容");
        reasons.add("发布违法、不宜公开的内容");
        reasons.add("其他（自行输入）");
        mAdapter.setDataSource(reasons);
    }

    @Override
    protected void onRightClickAction() {
        // A chosen preset wins, and the typed text is read only when no preset was picked. If both
        // are empty, the screen stays open.
        if (TextUtils.isEmpty(mSelectReason)) {
            mSelectReason = mCustomReasonEt.getText().toString().trim();
        }
        if (TextUtils.isEmpty(mSelectReason)) {
            ToastUtil.show(this, "请选择或填写举报的原因");
        } else {
            ReportManager.doReport(mSelectReason);
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the text box is shown, Back returns to the preset list instead of leaving the
        // screen.
        if (mCustomReasonEt.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
            mCustomReasonEt.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 举报适配器
     */
    private static class InformAdapter extends BaseAbsAdapter<String> {

        public InformAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InformHolder holder;
            if (convertView == null) {
                // Rows reuse the holder stored in the tag; mInflater and getItem come from
                // BaseAbsAdapter.
                convertView = mInflater.inflate(R.layout.inform_item, null);
                holder = new InformHolder();
                holder.reasonTv = (TextView) convertView.findViewById(R.id.inform_reason_tv);
                convertView.setTag(holder);
            } else {
                holder = (InformHolder) convertView.getTag();
            }
            holder.reasonTv.setText(getItem(position));
            return convertView;
        }

        private static class InformHolder {
            TextView reasonTv;
        }
    }
}

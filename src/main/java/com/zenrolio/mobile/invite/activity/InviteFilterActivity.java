/*
 * Shows two horizontal pickers, one for sex and one for age, and turns each chosen label into a
 * numeric code string. On submit it sends both codes in a local broadcast and closes; cancel
 * closes without sending. Both codes start at "0" (no limit), and only the pickers' select
 * callbacks change them, so the broadcast carries the last selection or that default.
 */
package com.zenrolio.mobile.invite.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.invite.view.PickerViewHorizontal;

import java.util.ArrayList;
import java.util.List;

public class InviteFilterActivity extends Activity implements
        View.OnClickListener, BaseConfig {
    TextView tv_cancel, tv_submit;

    PickerViewHorizontal picker_sex, picker_age;

    /**
     * StrAge codes are 0 for no limit, 1 for under 18, 2 for 18-35 and 3 for over 35, matching the
     * order of the age labels built below.
     */
    String StrAge = "0", StrSex = "0";// StrSex: 0表示不限，1表示男，2表示女

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_filter);
        picker_sex = (PickerViewHorizontal) findViewById(R.id.picker_sex);
        picker_age = (PickerViewHorizontal) findViewById(R.id.picker_age);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // The label order here defines the picker index, so index 0 is always the no-limit choice
        // for both pickers.
        List<String> data_sex = new ArrayList<String>();
        data_sex.add("不限");
        data_sex.add("男");
        data_sex.add("女");
        List<String> data_age = new ArrayList<String>();
        data_age.add("不限");
        data_age.add("18以下");
        data_age.add("18-35");
        data_age.add("35以上");
        picker_sex.setData(data_sex);
        picker_sex.setOnSelectListener(new PickerViewHorizontal.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Matching is by exact label text; a label outside these branches leaves the
                // previous code unchanged, and every label in the list above hits one branch.
                if (text.equals("不限"))
                    StrSex = "0";
                else if (text.equals("男"))
                    StrSex = "1";
                else if (text.equals("女"))
                    StrSex = "2";
            }
        });
        picker_age.setData(data_age);
        picker_age.setOnSelectListener(new PickerViewHorizontal.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (text.equals("不限"))
                    StrAge = "0";
                else if (text.equals("18以下"))
                    StrAge = "1";
                else if (text.equals("18-35"))
                    StrAge = "2";
                else if (text.equals("35以上"))
                    StrAge = "3";
            }
        });
        // Starts both pickers on index 0, the no-limit label, which agrees with the "0" defaults
        // already held in StrSex and StrAge.
        picker_sex.setSelected(0);
        picker_age.setSelected(0);
    }

    /**
     * Highlights v1 with the selected drawable and dark text, and resets v2 and v3 to the normal
     * drawable and grey text.
     */
    private void setTextBg(TextView v1, TextView v2, TextView v3) {
        v1.setBackgroundResource(R.drawable.invited_filter_selected);
        v1.setTextColor(Color.rgb(41, 40, 46));
        v2.setBackgroundResource(R.drawable.invited_filter_normal);
        v2.setTextColor(Color.rgb(178, 179, 180));
        v3.setBackgroundResource(R.drawable.invited_filter_normal);
        v3.setTextColor(Color.rgb(178, 179, 180));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_cancel)) {
            finish();
        } else if (v.equals(tv_submit)) {
            // Receivers registered for this action read the codes from the "sex" and "age" extras;
            // LocalBroadcastManager delivers it only within this app's process.
            Intent intent = new Intent("broadcast.filter.finish");
            intent.putExtra("sex", StrSex);
            intent.putExtra("age", StrAge);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }
}

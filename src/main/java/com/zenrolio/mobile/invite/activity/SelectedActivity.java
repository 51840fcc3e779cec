/*
 * Shows the strings from the "list" extra on a vertical picker and, when OK is tapped, broadcasts
 * the current choice, then finishes. The "type" extra decides the action: "broadcast.selected.age"
 * for "age", "broadcast.selected.gender" for "sex". InvitePublishActivity receives these and reads
 * the same "str" and "type" extras in fillAgeAndGender.
 */
package com.zenrolio.mobile.invite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.invite.view.PickerViewVertical;

import java.util.List;

public class SelectedActivity extends Activity implements View.OnClickListener, BaseConfig {
    PickerViewVertical minute_pv;
    TextView selected_ok;
    /**
     * The last label reported by the picker. It starts as "不限" ("any") and is replaced on each
     * selection.
     */
    String Str = "不限";
    Intent intent;
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select);

        minute_pv = (PickerViewVertical) findViewById(R.id.picker_view);
        selected_ok = (TextView) findViewById(R.id.selected_ok_tv);

        selected_ok.setOnClickListener(this);

        intent = getIntent();
        if (intent != null) {
            List<String> data = intent.getStringArrayListExtra("list");
            type = intent.getStringExtra("type");
            minute_pv.setData(data);
            minute_pv.setOnSelectListener(new PickerViewVertical.onSelectListener() {

                @Override
                public void onSelect(String str) {
                    Str = str;
                }
            });
            // Starts the picker on the first label of the list.
            minute_pv.setSelected(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(selected_ok)) {
            // A type other than "age" or "sex" sends no broadcast, but the screen still finishes.
            if (type.equals("age")) {
                Intent intent = new Intent("broadcast.selected.age");
                intent.putExtra("str", Str).putExtra("type", "age");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (type.equals("sex")) {
                Intent intent = new Intent("broadcast.selected.gender");
                intent.putExtra("str", Str).putExtra("type", "sex");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            finish();
        }
    }
}

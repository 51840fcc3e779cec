/*
 * Publishes a workout invite. The user picks a type ("约健身" gym meetup or "约跑步" running) on a
 * horizontal picker, partner gender and age filters in dialogs, and optional extra text. The type,
 * sex and age choices are kept as string codes in fields. They are filled by the pickers, by the
 * "yueType" extra, or by local broadcasts from SelectedActivity. On release, the type also decides
 * which coordinate pair from the launching intent is sent: gym coordinates for "0", otherwise the
 * plain location. On success the screen sets a per-user preference flag, broadcasts
 * "broadcast.join.success" (which also closes InviteListActivity) and finishes. On failure it
 * hides the loading dialog and shows the reason.
 */
package com.zenrolio.mobile.invite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.InviteApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.CommonDialog;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.LoadingFragment;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.comm.widget.PickerView;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.invite.view.PickerViewHorizontal;

import java.util.ArrayList;
import java.util.List;

/**
 * 约健身发布
 */
public class InvitePublishActivity extends BaseActivity implements View.OnClickListener {

    PickerViewHorizontal picker_type;
    CircleImageView iv_head;
    LinearLayout lin_age, lin_sex;
    TextView tv_release;
    /**
     * Type code: "0" for gym meetup, "1" for running. It may be preset by the "yueType" extra.
     */
    String strType = "0";
    /**
     * Gender code: "0" any, "1" male, "2" female. The code equals the label's index in the gender
     * picker, which lets setSelected(Integer.parseInt(sex)) restore the last choice.
     */
    String sex = "0";
    /**
     * Age code: "0" any, "1" under 18, "2" 18–35, "3" over 35. Like sex, it doubles as the picker
     * index.
     */
    String age = "0";
    /**
     * Location coordinates from the launching intent, sent for running invites. onCreate
     * overwrites them, so they become null when the extras are absent.
     */
    private String lat = "";
    private String lng = "";
    private static final int REQUEST_SELECT_AGE = 10020;
    private static final int REQUEST_SELECT_GENDER = 10021;
    User user;
    TextView iv_name;
    TextView iv_gym;
    TextView tv_sex, tv_age;
    /**
     * Gym coordinates from the launching intent, sent for gym-meetup invites.
     */
    private String gymLat;
    private String gymLng;
    private BroadcastReceiver receiver;
    /**
     * Loading dialog created on each release tap and dismissed on the failure and error paths.
     */
    private LoadingFragment fragment;
    private InviteApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_invite);
        setTitle("约健身");
        initGoBack();
        api = new InviteApi();
        user = CommData.getInstance().getUser();
        picker_type = (PickerViewHorizontal) findViewById(R.id.picker_type);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        lin_age = (LinearLayout) findViewById(R.id.lin_age);
        lin_sex = (LinearLayout) findViewById(R.id.lin_sex);
        tv_release = (TextView) findViewById(R.id.tv_release);
        iv_name = (TextView) findViewById(R.id.iv_name);
        iv_gym = (TextView) findViewById(R.id.iv_gym);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        lin_age.setOnClickListener(this);
        lin_sex.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        // Holds the two type labels. Index 0 is the gym meetup and index 1 is running, matching
        // the setSelected calls below.
        List<String> data_sex = new ArrayList<>();
        data_sex.add("约健身");
        data_sex.add("约跑步");
        IRequest.displayAvatar(iv_head, user.logo);
        iv_name.setText(user.nick);
        iv_gym.setText(user.gym_name);
        picker_type.setData(data_sex);
        picker_type.setOnSelectListener(new PickerViewHorizontal.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Maps the picked label to its type code; any other label leaves strType
                // unchanged.
                if (text.equals("约健身")) {
                    strType = "0";
                } else if (text.equals("约跑步")) {
                    strType = "1";
                }

            }
        });
        //运动地点坐标
        lat = getIntent().getStringExtra("latitude");
        lng = getIntent().getStringExtra("longitude");
        // These are read apart from the location pair; release chooses between the two pairs by
        // strType.
        gymLat = getIntent().getStringExtra("gum.latitude");
        gymLng = getIntent().getStringExtra("gym.longitude");
        // A "yueType" extra overrides the default type. The picker is then synced: "0" selects
        // index 0, and any other value selects index 1.
        String yueType = getIntent().getStringExtra("yueType");
        if (yueType != null) {
            strType = yueType;
        }
        if ("0".equals(strType)) {
            picker_type.setSelected(0);
        } else {
            picker_type.setSelected(1);
        }
        // Both actions, and any other, go to fillAgeAndGender, which chooses what to update from
        // the "type" extra rather than from the action.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "broadcast.selected.age":
                    case "broadcast.selected.gender":
                        fillAgeAndGender(intent);
                        break;
                    default:
                        fillAgeAndGender(intent);
                        break;

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast.selected.age");
        intentFilter.addAction("broadcast.selected.gender");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Turns a label from SelectedActivity into a code and shows it. Null or empty type or str is
     * ignored. An unknown label still sets the text but keeps the old code. Example: type "age"
     * with str "18-35" sets age to "2" and shows "18-35".
     */
    private void fillAgeAndGender(Intent data) {
        if (data != null) {
            String type = data.getStringExtra("type");
            String str = data.getStringExtra("str");
            if (!TextUtils.isEmpty(type) && type.equals("sex")) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.equals("不限")) {
                        sex = "0";
                    } else if (str.equals("男")) {
                        sex = "1";
                    } else if (str.equals("女")) {
                        sex = "2";
                    }
                    tv_sex.setText(str);
                }
            } else if (!TextUtils.isEmpty(type) && type.equals("age")) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.equals("不限")) {
                        age = "0";
                    } else if (str.equals("18下")) {
                        age = "1";
                    } else if (str.equals("18-35")) {
                        age = "2";
                    } else if (str.equals("35上")) {
                        age = "3";
                    }
                    tv_age.setText(str);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four age labels are added in code order, so index and code line up.
        if (v.equals(lin_age)) {
            List<String> data_age = new ArrayList<>();
            data_age.add("不限");
            data_age.add("18下");
            data_age.add("18-35");
            data_age.add("35上");
            final CommonDialog dlg = new CommonDialog(this);
            // The dialog is shown first, then its window is restyled and given the picker layout.
            // That is why the picker and OK views are looked up from the window, not the activity.
            dlg.show();
            Window window = dlg.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.bottom_dialog_style);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(R.layout.dialog_select_age);
            PickerView picker_view = (PickerView) window.findViewById(R.id.picker_view);
            TextView selected_ok_tv = (TextView) window.findViewById(R.id.selected_ok_tv);
            picker_view.setData(data_age);
            // Each selection updates both the label and the code right away. The OK button only
            // dismisses, so closing the dialog any other way still keeps the last scrolled value.
            picker_view.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    tv_age.setText(text);
                    if (text.equals("不限")) {
                        age = "0";
                    } else if (text.equals("18下")) {
                        age = "1";
                    } else if (text.equals("18-35")) {
                        age = "2";
                    } else if (text.equals("35上")) {
                        age = "3";
                    }
                }
            });
            // Restores the previous pick; for example, age "2" preselects "18-35".
            picker_view.setSelected(Integer.parseInt(age));
            selected_ok_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } else if (v.equals(lin_sex)) {
            // The gender dialog reuses the age dialog layout with three labels in code order.
            List<String> data_sex = new ArrayList<>();
            data_sex.add("不限");
            data_sex.add("男");
            data_sex.add("女");
            final CommonDialog dlg = new CommonDialog(this);
            dlg.show();
            Window window = dlg.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.bottom_dialog_style);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(R.layout.dialog_select_age);
            PickerView picker_view = (PickerView) window.findViewById(R.id.picker_view);
            TextView selected_ok_tv = (TextView) window.findViewById(R.id.selected_ok_tv);
            picker_view.setData(data_sex);
            picker_view.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    tv_sex.setText(text);
                    if (text.equals("不限")) {
                        sex = "0";
                    } else if (text.equals("男")) {
                        sex = "1";
                    } else if (text.equals("女")) {
                        sex = "2";
                    }
                }
            });
            // For example, sex "1" preselects "男" (male).
            picker_view.setSelected(Integer.parseInt(sex));
            selected_ok_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } else if (v.equals(tv_release)) {
            // The loading dialog is shown before the request and is dismissed only on the failure
            // paths below.
            fragment = new LoadingFragment();
            fragment.setMsg("发布中");
            fragment.show(getSupportFragmentManager(), "");
            String latitude;
            String longitude;
            // Example: with strType "1" the request carries the "latitude" and "longitude" extras;
            // with "0" it carries the gym pair.
            if (strType.equals("0")) {
                latitude = gymLat;
                longitude = gymLng;
            } else {
                latitude = lat;
                longitude = lng;
            }
            String extra = ((EditText) findViewById(R.id.txt_extra)).getText().toString();

            api.publishInvite(strType, sex, age, latitude, longitude, extra, new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    if (isSuccess) {
                        // The key joins "flag.is.invite" with the current user's id, so the flag
                        // is stored per account.
                        PreferencesUtils.putString(App.context, "flag.is.invite" + CommData.getInstance().getMyId(), "true");
                        // errorReason goes out as the "title" extra and the type code under
                        // "yue/users". InviteListActivity's receiver for the same action finishes
                        // that screen.
                        Intent intent = new Intent("broadcast.join.success");
                        intent.putExtra("title", errorReason);
                        intent.putExtra("yue/users", strType);
                        LocalBroadcastManager.getInstance(InvitePublishActivity.this).sendBroadcast(intent);
                        finish();
                    } else {
                        fragment.dismiss();
                        showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                    }
                }

                @Override
                public void onError(String code) {
                    // On error, the code string itself is shown as the message.
                    fragment.dismiss();
                    showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; the null check covers a receiver
        // that was never created.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

}

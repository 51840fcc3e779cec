/*
 * Collects a nickname, sex, age and optional avatar, posts them to the "user/update" endpoint,
 * then routes onward. The "flag" intent extra picks the mode. With "1" it edits the signed-in user
 * from CommData and keeps sex locked. Any other non-null value prefills nick, logo and sex from
 * the intent, and null takes username, password and id for a new account. A new avatar comes from
 * the camera or the gallery, is cropped, and is sent to the media cloud; the upload listener
 * writes the resulting URL into logo and blocks the submit button through islogo while it runs.
 * After a successful save the user is cached, and the screen either broadcasts and finishes or
 * opens LocationActivity.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BasePhotoCropActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.mediacloud.MediaCloudClient;
import com.zenrolio.mobile.comm.api.mediacloud.MediaUploadTask;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.crop.CropHelper;
import com.zenrolio.mobile.comm.crop.CropParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.CommonDialog;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.Validator;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.comm.widget.PickerView;
import com.zenrolio.mobile.home.bean.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息设置界面
 */
public class PerfectInfoActivity extends BasePhotoCropActivity implements View.OnClickListener {

    private ImageView iv_camera;
    private TextView male_tv, female_tv;
    private EditText et_name;
    /**
     * Sex code sent to the server: "1" highlights male_tv, "2" highlights female_tv, and any other
     * value, including null, leaves both backgrounds as laid out.
     */
    private String sex = "1";
    /**
     * Avatar URL; it starts empty and is replaced by the intent extra, the cached user's logo, or
     * a finished upload's URL.
     */
    private String logo = "";
    private TextView tv_age, tv_next;
    /**
     * Default age, matching the picker entry the age dialog opens at.
     */
    String age = "24";
    private RelativeLayout rl_title;
    private CropParams mCropParams;
    /**
     * Name of the latest capture or crop target, set by getCroppedFilePath and reused by
     * onPhotoCropped to find the same file for upload and deletion.
     */
    String filename;
    private String username, password, id, nick, flag;
    /**
     * Whether logo goes into the update request; it is set when the intent brings a non-empty logo
     * or when a cropped image decodes.
     */
    private boolean needResetAvatar;
    private BroadcastReceiver receiver;
    private User user;
    private TextView tv_set_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        init();
        // Closes this screen when the local login-success broadcast arrives; onDestroy unregisters
        // it so it does not outlive the activity.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("broadcase.login.success"));
    }


    private void init() {
        flag = getIntent().getStringExtra("flag");
        user = CommData.getInstance().getUser();
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        male_tv = (TextView) findViewById(R.id.male_tv);
        female_tv = (TextView) findViewById(R.id.female_tv);
        tv_age = (TextView) findViewById(R.id.tv_age);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_next = (TextView) findViewById(R.id.tv_next);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_set_info = (TextView) findViewById(R.id.tv_set_info);
        // Edit mode attaches no sex listeners, so the sex shown from the stored user cannot be
        // changed here.
        if (flag != null && "1".equals(flag)) {
            rl_title.setVisibility(View.VISIBLE);
            setTitle("个人设置");
            initGoBack();
            tv_set_info.setText("性别不可更改");
            tv_next.setText("完成");
        } else if (flag != null) {
            male_tv.setOnClickListener(this);
            female_tv.setOnClickListener(this);
            username = getIntent().getStringExtra("username");
            id = getIntent().getStringExtra("id");
            nick = getIntent().getStringExtra("nick");
            logo = getIntent().getStringExtra("logo");
            if (!TextUtils.isEmpty(logo)){
                // A logo supplied by the caller is sent with the update even if the user never
                // picks a new photo.
                needResetAvatar = true;
            }
            // getStringExtra returns null when the extra is absent, and setData then highlights
            // neither option.
            sex = getIntent().getStringExtra("sex");

        } else {
            // New-account mode keeps sex at "1" and logo empty until the user changes them.
            male_tv.setOnClickListener(this);
            female_tv.setOnClickListener(this);
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            id = getIntent().getStringExtra("id");
        }
        iv_camera.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // setData reads flag, sex, nick and logo, so it must run after the branches above have
        // filled them.
        setData();
    }

    private void setData() {
        if (flag != null && "1".equals(flag)) {
            // Edit mode copies age, logo and sex from the cached user into the fields, so a form
            // left untouched resubmits the current values.
            IRequest.displayAvatar(iv_camera, user.logo);
            tv_age.setText(user.age);
            age = user.age;
            logo = user.logo;
            et_name.setText(user.nick);
            sex = user.sex;
            if ("1".equals(sex)) {
                male_tv.setBackgroundResource(R.drawable.sex_selected_shape_man);
                female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
            } else if ("2".equals(sex)) {
                female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
                male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
            }
        } else {
            IRequest.displayAvatar(iv_camera, logo);
            et_name.setText(nick);
            if ("1".equals(sex)) {
                male_tv.setBackgroundResource(R.drawable.sex_selected_shape_man);
                female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
            } else if ("2".equals(sex)) {
                female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
                male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_age:
                selectAge();
                break;
            case R.id.iv_camera:
                selectPhoto();
                break;
            case R.id.male_tv:
                // Only a change of selection repaints and updates sex; a tap on the option already
                // chosen does nothing.
                if (!"1".equals(sex)) {
                    male_tv.setBackgroundResource(R.drawable.sex_selected_shape_man);
                    female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
                    sex = "1";
                }
                break;
            case R.id.female_tv:
                if (!"2".equals(sex)) {
                    female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
                    male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
                    sex = "2";
                }
                break;
            case R.id.tv_next:
                // islogo is false while an avatar upload task exists, so taps are ignored until
                // the task is removed or reaches state 2.
                if (islogo){
                   postInfo();
                }
                break;
        }

    }

    /**
     * Starts true so the form can be submitted when no upload has been started.
     */
    private boolean islogo=true;

    public void selectAge() {
        final CommonDialog dlg = new CommonDialog(this);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.dialog_select_age);
        PickerView picker_view = (PickerView) window.findViewById(R.id.picker_view);
        TextView selected_ok_tv = (TextView) window.findViewById(R.id.selected_ok_tv);
        List<String> data = new ArrayList<>();
        // Offers ages 12 through 59 as strings; the strict bound leaves out 60.
        for (int i = 12; i < 60; i++) {
            data.add(i + "");
        }
        picker_view.setData(data);
        // A one-element array lets the anonymous listener record the choice; it starts at the
        // current age, so tapping OK without scrolling keeps that value.
        final String[] selectedAge = {age};
        picker_view.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Holds the wheel's value; age and the label change only when OK is tapped.
                selectedAge[0] = text;
            }
        });
        // Index 12 in the list built above is "24" (12 + 12), the default age.
        picker_view.setSelected(12);
        selected_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age = selectedAge[0];
                tv_age.setText(age);
                dlg.dismiss();
            }
        });
    }

    private void selectPhoto() {
        final DialogFromBottom dialog = new DialogFromBottom(this);
        DialogParams photoParams = new DialogParams(getString(R.string.photo),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option makes a fresh CropParams on a new timestamped path and stores it in
                // the field, because getCropParams hands that field to the base class.
                CropParams mCropParams = new CropParams(getCroppedFilePath());
                PerfectInfoActivity.this.mCropParams = mCropParams;
                Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                // Camera capture uses request code 128 and the gallery uses 129.
                startActivityForResult(intent, 128);
                dialog.dismiss();
            }
        });
        DialogParams galleryParams = new DialogParams(getString(R.string.album),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropParams mCropParams = new CropParams(getCroppedFilePath());
                PerfectInfoActivity.this.mCropParams = mCropParams;
                startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
                        129);
                dialog.dismiss();
            }
        });
        dialog.setDialogParams(photoParams,galleryParams);
    }

    private String getCroppedFilePath() {
        // Example: a clock reading of 1000 ms gives "pic1000.jpg"; each call overwrites filename,
        // so only the newest path is remembered.
        filename = "pic" + System.currentTimeMillis() + ".jpg";
        final File filepath = new File(com.zenrolio.mobile.comm.utils.FileUtil.getSdcardPath());
        // Creates the directory when it is missing so the capture or crop has somewhere to write.
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        return (filepath.toString() + File.separator + filename);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the base class's handling; cancelled picks stop here.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // A Uri that does not decode to a bitmap is ignored, leaving the previous avatar and
        // needResetAvatar as they were.
        if (CropHelper.decodeUriAsBitmap(this,uri) == null) {
            return;
        }
        needResetAvatar=true;
        // Rebuilt from the same directory and the filename field, so it points at the file named
        // by the most recent getCroppedFilePath call.
        final String file = com.zenrolio.mobile.comm.utils.FileUtil.getSdcardPath() + File.separator + filename;
        // Shows the crop at once, but logo changes only when the upload listener below reports
        // state 2.
        iv_camera.setImageBitmap(CropHelper.decodeUriAsBitmap(this,uri));
        //上传头像
        MediaCloudClient.getInstance().requestUploadImage(ACache.get(getCacheDir()).getAsString("id"), MediaCloudClient.UPLOAD_TYPE_AVATAR,
                file,null,new MediaUploadTask.TaskListener() {
                    @Override
                    public void taskCreated(MediaUploadTask task) {
                        // Blocks submission while this upload is pending.
                        islogo=false;
                    }

                    @Override
                    public void taskRemoved(MediaUploadTask task) {
                        // Re-enables submission when the task goes away; logo is not updated on
                        // this path.
                        islogo=true;
                    }

                    @Override
                    public void stateChanged(MediaUploadTask task, int state) {
                        // state 2: upload finished
                        if(state== 2){
                            // Takes the uploaded URL as the avatar and deletes the local crop
                            // file.
                            islogo=true;
                            logo=task.getUrl();
                            File f = new File(file);
                            if(f.exists()){
                                f.delete();
                            }
                        }
                    }

                    @Override
                    public void progressChanged(MediaUploadTask task, double percent) {

                    }
                });
    }


    /**
     * 保存信息并进行下一步
     */
    private void postInfo() {
        // The name is trimmed, so a name of only spaces counts as empty.
        nick = et_name.getText().toString().trim();
        // Checks run in order (empty nickname, nickname format, empty age); the first that fails
        // shows its toast and nothing is sent.
        if (TextUtils.isEmpty(nick)) {
            showTopToast(R.mipmap.ic_pop_error, null, "昵称不能为空", 0, null);
        } else if (!Validator.isUsername(nick)) {
            showTopToast(R.mipmap.ic_pop_error, null, "昵称为2-12个字符,不能包含特殊字符", 0, null);
        } else if (TextUtils.isEmpty(age)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请选择年龄", 0, null);
        } else {
            String url = "https://m.app.example/index.php";
            RequestParams params = new RequestParams("user/update");
            params.put("nick", nick);
            // If a crop set needResetAvatar but its upload never reached state 2, this sends
            // whatever logo held before.
            if (needResetAvatar)
                params.put("logo", logo);
            params.put("sex", sex);
            params.put("age", age);
            IRequest.post(this, url, User.class, params, "保存信息", new RequestJsonListener<User>() {
                @Override
                public void requestSuccess(boolean isSuccess, User result, String errorMessage) {
                    if (isSuccess) {
                        // The returned user replaces the in-memory copy and is cached under
                        // "user.local" before any navigation.
                        CommData.getInstance().setUser(result);
                        ACache.get(getCacheDir()).put("user.local", result);
                        if (flag != null && "1".equals(flag)) {
                            // Edit mode announces the updated user in a global "broadcast" intent,
                            // not a local one, then closes.
                            Intent i = new Intent("broadcast");
                            i.putExtra("user", result);
                            sendBroadcast(i);
                            finish();
                        } else {
                            // The two onward paths differ only in the password extra: prefilled
                            // callers pass an empty string, and new accounts pass the one they
                            // received.
                            if (flag != null) {
                                Intent intent = new Intent();
                                intent.putExtra("username", username);
                                intent.putExtra("password", "");
                                intent.putExtra("id", id);
                                intentActivity(LocationActivity.class, intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("username", username);
                                intent.putExtra("password", password);
                                intent.putExtra("id", id);
                                intentActivity(LocationActivity.class, intent);
                            }
                        }
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                }
            });
        }
    }

   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Pairs with the registration in onCreate.
       LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
   }
}

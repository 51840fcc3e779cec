/*
 * Collects a coach-certification application: name, description, a level picked from three
 * options, and up to eight photos taken by camera or picked from the gallery and cropped through
 * BasePhotoCropActivity. Photos are tracked twice: uriList drives the grid and ends with an empty
 * Uri as the add slot, while map links each cropped Uri to its local file path in insertion order.
 * On submit, the map's key iterator is walked one upload at a time. Each successful upload appends
 * its URL to urls and calls getMap again. When the keys run out, postReport checks the text
 * fields, sends everything through UserApi.boundCoach, and on success broadcasts "broadcastinvate"
 * and finishes.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BasePhotoCropActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.mediacloud.MediaCloudClient;
import com.zenrolio.mobile.comm.api.mediacloud.MediaUploadTask;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.crop.CropHelper;
import com.zenrolio.mobile.comm.crop.CropParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.CommonDialog;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.comm.widget.PickerView;
import com.zenrolio.mobile.my.adapter.FeedBackAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoachActivity extends BasePhotoCropActivity {
    private RecyclerView recyclerView;
    /**
     * Grid contents. While fewer than eight photos are held, the last element is Uri.parse(""),
     * which serves as the add-button slot.
     */
    private List<Uri> uriList = new ArrayList<>();
    private FeedBackAdapter adapter;
    private EditText et_name;
    private EditText et_description;
    private TextView tv_commit;
    private UserApi api;
    private CropParams mCropParams;
    private TextView tv_coach_level;
    private RelativeLayout rl_coach;
    /**
     * LinkedHashMap keeps keys in the order photos were added, so uploads, and therefore urls,
     * follow that order. Deleting a photo removes its key.
     */
    Map<Uri, String> map = new LinkedHashMap<>();
    /**
     * Uploaded image URLs in upload order; cleared at the start of each submit.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Set by getCroppedFilePath and read back in onPhotoCropped to rebuild the file path, so it
     * refers to the most recently generated path.
     */
    String filename;
    /**
     * Shared across getMap calls so that each asynchronous upload callback continues from the next
     * key.
     */
    Iterator<Uri> it;
    String coachLevel;
    /**
     * Level code passed to boundCoach: "1", "2" or "3" for the three picker options, defaulting to
     * "1".
     */
    String level = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_toacy);
        init();
    }

    private void init() {
        setTitle("申请教练认证");
        initGoBack();
        // Seeds the list with the add-slot placeholder so the grid starts with just the add
        // button.
        uriList.add(Uri.parse(""));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        et_name = (EditText) findViewById(R.id.et_name);
        rl_coach = (RelativeLayout) findViewById(R.id.rl_coach);
        et_description = (EditText) findViewById(R.id.et_description);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_coach_level = (TextView) findViewById(R.id.tv_coach_level);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        adapter = new FeedBackAdapter(this, uriList);
        recyclerView.setAdapter(adapter);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh iterator is taken on each submit. The map must not change while uploads
                // run, because a LinkedHashMap key iterator throws ConcurrentModificationException
                // on next() after a structural change.
                Set<Uri> keySet = map.keySet();
                urls.clear();
                it = keySet.iterator();
                getMap();
            }
        });
        rl_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLevel();
            }
        });
        addPhoto();
    }

    /**
     * 添加删除图片
     */
    private void addPhoto() {
        adapter.setOnItemClickListener(new FeedBackAdapter.OnItemClickListener() {
            @Override
            public void onAttend(Uri uri) {
                // When eight photos are held there is no placeholder, so deleting one re-adds it.
                // For example, 8 photos become 7 photos plus the add slot.
                uriList.remove(uri);
                if (!uriList.contains(Uri.parse("")))
                    uriList.add(Uri.parse(""));
                adapter.notifyDataSetChanged();
                map.remove(uri);
            }

            @Override
            public void onAdd() {
                // The size includes the placeholder entry whenever it is present.
                if (uriList.size() < 9) {
                    selectPhoto();
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, "图片不能超过8张", 0, null);
                }
            }
        });
    }

    /**
     * 添加图片对话框
     */
    private void selectPhoto() {
        final DialogFromBottom dialog = new DialogFromBottom(this);
        dialog.setDialogParams(new DialogParams(getString(R.string.photo), new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       // Each option builds new CropParams on a fresh timestamped
                                       // path and stores it in the field, so getCropParams hands
                                       // that path to the base class. Request code 128 is for the
                                       // camera and 129 for the gallery.
                                       CropParams mCropParams = new CropParams(getCroppedFilePath());
                                       CoachActivity.this.mCropParams = mCropParams;
                                       Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                                       startActivityForResult(intent, 128);
                                       dialog.dismiss();
                                   }
                               }
                ),
                new DialogParams(getString(R.string.album), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CropParams mCropParams = new CropParams(getCroppedFilePath());
                        CoachActivity.this.mCropParams = mCropParams;
                        Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                        startActivityForResult(intent, 129);
                        dialog.dismiss();
                    }
                }));
    }

    private String getCroppedFilePath() {
        // The current time in milliseconds makes each name distinct per call, and the directory is
        // created if it is missing.
        filename = "pic" + System.currentTimeMillis() + ".jpg";
        File filePath = new File(FileUtil.getSdcardPath());
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        return filePath.toString() + File.separator + filename;
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are passed to the base class; cancelled or failed results are
        // dropped here.
        switch (resultCode) {
            case RESULT_OK:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The file path is rebuilt from the last generated filename, not derived from the uri.
        String file = FileUtil.getSdcardPath() + File.separator + filename;
        Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, uri);
        // The photo is added only if the cropped uri decodes to a bitmap.
        if (bitmap != null) {
            // Inserts before the last element so the placeholder stays at the end. For example,
            // [a, ""] becomes [a, b, ""], and with eight photos the list reaches size 9 and the
            // placeholder at index 8 is removed.
            uriList.add(uriList.size() - 1, uri);
            // 已满8张时去掉末尾的添加按钮
            if (uriList.size() == 9)
                uriList.remove(8);
            adapter.notifyDataSetChanged();
            map.put(uri, file);
        }
    }

    /**
     * One step of the upload chain: upload the next file, or submit once every key has been
     * consumed. With no photos, it goes straight to postReport.
     */
    private void getMap() {
        boolean hasNext = it.hasNext();
        if (hasNext) {
            Uri next = it.next();
            String file = map.get(next);
            postPhoto(file);
        } else {
            postReport();
        }
    }

    /**
     * 上传图片
     */
    private void postPhoto(final String str) {
        // Uploads are tagged with the user id cached under "id" in ACache.
        String id = ACache.get(getCacheDir()).getAsString("id");
        MediaCloudClient.getInstance().requestUploadImage(id, MediaCloudClient.UPLOAD_TYPE_AVATAR, str, null, new MediaUploadTask.TaskListener() {
            @Override
            public void taskCreated(MediaUploadTask mediaUploadTask) {

            }

            @Override
            public void taskRemoved(MediaUploadTask mediaUploadTask) {

            }

            @Override
            public void stateChanged(MediaUploadTask mediaUploadTask, int i) {
                // On state 2 the URL is kept and the chain advances. On state 3 an error toast is
                // shown and the chain stops, so postReport is not reached. Other states are
                // ignored.
                if (i == 2) {
                    urls.add(mediaUploadTask.getUrl());
                    getMap();
                } else if (i == 3) {
                    showTopToast(R.mipmap.ic_pop_error, null, "上传失败", 0, null);
                }
            }

            @Override
            public void progressChanged(MediaUploadTask mediaUploadTask, double v) {
            }
        });
    }


    public void selectLevel() {
        // Resets to the first option each time the dialog opens, so a confirm without picking
        // gives "私人教练" and level "1".
        level = "1";
        coachLevel = "私人教练";
        CommonDialog dlg =  new CommonDialog(this);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setContentView(R.layout.dialog_select_age);
        PickerView picker_view = (PickerView) window.findViewById(R.id.picker_view);
        TextView selected_ok_tv = (TextView) window.findViewById(R.id.selected_ok_tv);
        List<String> age = new ArrayList<>();
        age.add(0, "私人教练");
        age.add(1, "团操教练");
        age.add(2, "瑜伽教练");
        picker_view.setData(age);
        picker_view.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Text maps to code, e.g. "团操教练" gives level "2". Text matching none of the three
                // leaves level unchanged, while coachLevel still takes the text.
                if (text.equals("私人教练")) {
                    level = "1";
                } else if (text.equals("团操教练")) {
                    level = "2";
                } else if (text.equals("瑜伽教练")) {
                    level = "3";
                }
                coachLevel = text;
            }
        });
        picker_view.setSelected(0);
        selected_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label updates only on confirm, but level and coachLevel were already changed
                // by the picker as it moved.
                tv_coach_level.setText(coachLevel);
                dlg.dismiss();
            }
        });
    }
    /**
     * 提交教练认证
     */
    private void postReport() {
        // These checks run only after every photo has been uploaded, because getMap reaches
        // postReport last.
        String stringName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(stringName)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写姓名", 0, null);
            return;
        }
        String title = et_description.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写描述", 0, null);
            return;
        }
        api = new UserApi();
        api.setOnCoachListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // Broadcasts the "broadcastinvate" action before closing, so receivers
                    // registered for it can react to the new application.
                    Intent intent = new Intent("broadcastinvate");
                    sendBroadcast(intent);
                    finish();
                } else {
                    Log.e("data", data + errorReason);
                    showTopToast(R.mipmap.ic_pop_error, null, TextUtils.isEmpty(errorReason) ? "提交失败" : errorReason, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        // urls is in map insertion order and is empty when no photos were added.
        api.boundCoach(urls, stringName, level, title);
    }
}

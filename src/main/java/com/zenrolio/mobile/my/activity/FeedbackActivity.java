/*
 * Collects feedback text and up to eight cropped photos, uploads the photos one at a time, then
 * submits the text with their URLs. uriList feeds the grid adapter and keeps an empty Uri at its
 * end as the add tile, while map links each cropped image Uri to its local file path. Pressing
 * submit snapshots the map's keys into an iterator, and getMap walks it. Each successful upload
 * calls getMap again, so uploads run in sequence and postReport runs after the last one. A
 * successful report sends a "broadcastgym" broadcast and finishes the screen.
 */
package com.zenrolio.mobile.my.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.my.adapter.FeedBackAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedbackActivity extends BasePhotoCropActivity {
    private RecyclerView recyclerView;
    private EditText et_feed;
    private TextView tv_commit;
    private FeedBackAdapter adapter;
    /**
     * Holds the photo Uris plus the empty-Uri placeholder, so its size is the photo count plus one
     * until the limit drops the placeholder.
     */
    private List<Uri> uriList = new ArrayList<>();
    private List<String> urls = new ArrayList<>();
    private TextView tv_service_num;
    private CropParams mCropParams;
    /**
     * Set in getCroppedFilePath and read in onPhotoCropped, so a crop result is paired with the
     * most recently generated name.
     */
    String filename;
    /**
     * Insertion order is kept, so photos upload in the order they were added; removed photos leave
     * the map and are not uploaded.
     */
    Map<Uri, String> map = new LinkedHashMap<>();
    /**
     * Shared across the recursive getMap calls and replaced on each submit press.
     */
    Iterator<Uri> it;
    private UserApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        setTitle("反馈");
        initGoBack();

        // The empty Uri is the placeholder that onAttend and onPhotoCropped keep at the end of the
        // list.
        uriList.add(Uri.parse(""));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        et_feed = ((EditText) findViewById(R.id.et_feed));
        tv_commit = ((TextView) findViewById(R.id.tv_commit));
        tv_service_num = ((TextView) findViewById(R.id.tv_service_num));

        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        adapter = new FeedBackAdapter(this, uriList);
        recyclerView.setAdapter(adapter);

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Uri> keySet = map.keySet();
                // Clearing urls keeps a repeated submit from carrying URLs from an earlier
                // attempt.
                urls.clear();
                // Iterating over a copy of the keys means that a photo removed from the map during
                // the upload chain cannot trigger a ConcurrentModificationException.
                it = new ArrayList<>(keySet).iterator();
                getMap();

            }
        });

        tv_service_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy((String) tv_service_num.getTag());
                showTopToast(R.mipmap.ic_pop_ok, null, "公众号已复制到粘贴板", 0, null);

            }
        });

        addPhoto();
    }

    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * 添加图片
     */
    private void addPhoto() {
        adapter.setOnItemClickListener(new FeedBackAdapter.OnItemClickListener() {
            @Override
            public void onAttend(Uri uri) {
                // Deleting a photo adds the placeholder back if the limit had dropped it, and
                // removes the Uri from the map so it is not uploaded.
                uriList.remove(uri);
                if (!uriList.contains(Uri.parse(""))) {
                    uriList.add(Uri.parse(""));
                }
                adapter.notifyDataSetChanged();
                map.remove(uri);
            }

            @Override
            public void onAdd() {
                //需要判断一下
                if (uriList.size() < 9) {
                    selectPhoto();
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, "图片不能超过8张", 0, null);
                }
            }
        });
    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        final DialogFromBottom dialog = new DialogFromBottom(this);
        dialog.setDialogParams(new DialogParams(getString(R.string.photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                CropParams params = new CropParams(getCroppedFilePath());
                mCropParams = params;
                Intent intent = CropHelper.buildCaptureIntent(params.uri);
                startActivityForResult(intent, 128);
                dialog.dismiss();
            }
        }), new DialogParams(getString(R.string.album), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择照片
                CropParams params = new CropParams(getCroppedFilePath());
                mCropParams = params;
                startActivityForResult(CropHelper.buildCropFromGalleryIntent(params), 129);
                dialog.dismiss();
            }
        }));
    }


    private String getCroppedFilePath() {
        // A millisecond timestamp keeps file names distinct between picks; the directory is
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
        // Only successful results reach the base class; a cancelled capture or gallery pick is
        // dropped here.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The upload path is rebuilt from the filename field instead of from the returned Uri.
        final String file = FileUtil.getSdcardPath() + File.separator + filename;
        Bitmap bmp = CropHelper.decodeUriAsBitmap(this, uri);
        if (bmp != null) {
            // Inserting before the last element keeps the placeholder at the end, so [p] becomes
            // [a, p]; when the list reaches 9 entries (8 photos plus the placeholder), the
            // placeholder is removed.
            uriList.add(uriList.size() - 1, uri);
            if (uriList.size() == 9) {
                // drop the trailing "add" placeholder once the limit is reached
                uriList.remove(uriList.size() - 1);
            }
            adapter.notifyDataSetChanged();

            map.put(uri, file);

        }
    }

    private void getMap() {
        Uri i;
        String s;
        // Keys without a path are skipped by recursing at once; with no photos, this goes straight
        // to postReport.
        if (it.hasNext()) {
            i = it.next();
            s = map.get(i);
            if (s == null) {
                getMap();
                return;
            }
            postPhoto(s);
        } else {
            postReport();
        }
    }

    /**
     * 上传图片
     */
    private void postPhoto(String file) {
        // Each upload is tagged with the user id cached at registration; there is no loop here,
        // because the next step comes only from the state callback.
        MediaCloudClient.getInstance().requestUploadImage(
                ACache.get(getCacheDir()).getAsString("id"), MediaCloudClient.UPLOAD_TYPE_AVATAR,
                file, null,
                new MediaUploadTask.TaskListener() {
                    @Override
                    public void taskCreated(MediaUploadTask task) {
                    }

                    @Override
                    public void taskRemoved(MediaUploadTask task) {
                    }

                    @Override
                    public void stateChanged(MediaUploadTask task, int state) {
                        // State 2 keeps the URL and starts the next photo; state 3 shows a failure
                        // and ends the chain, so the report is not sent.
                        if (state == 2) {
                            urls.add(task.getUrl());
                            getMap();
                        } else if (state == 3) {
                            showTopToast(R.mipmap.ic_pop_error, null, "上传失败", 0, null);
                        }
                    }

                    @Override
                    public void progressChanged(MediaUploadTask task, double percent) {
                    }
                });
    }

    private void postReport() {
        String content = et_feed.getText().toString().trim();
        // The text is checked only after all uploads have finished, so photos are uploaded even
        // when the text turns out to be empty.
        if (TextUtils.isEmpty(content)) {
            showTopToast(R.mipmap.ic_pop_error, null, "请填写内容", 0, null);
        } else {
            api = new UserApi();
            api.setOnReportCreateListener(new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    if (isSuccess) {
                        Intent intent = new Intent("broadcastgym");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Log.e("data", data + errorReason);
                        showTopToast(R.mipmap.ic_pop_error, null, "提交失败", 0, null);
                    }
                }

                @Override
                public void onError(String code) {
                    showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                }
            });
            // The URLs are passed in upload order, which follows the order in which the photos
            // were added.
            api.reportBug(urls, content);
        }
    }
}

/*
 * Previews a picked image with a description box and publishes it. The image URI comes from the
 * intent data and is decoded asynchronously at full and small size. The full bitmap is shown in a
 * frame whose height is set to the screen width. Publishing passes the current user's id, the
 * URI's file path and the description to MediaCloudClient. It then opens MainActivity right away,
 * without waiting for an upload result.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.mediacloud.MediaCloudClient;
import com.zenrolio.mobile.comm.utils.ImageUtils;
import com.zenrolio.mobile.home.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布图片界面
 */
public class PublishPhotoActivity extends BaseActivity {

    /**
     * 主要的图片，显示的大图
     */
    private Bitmap currentBitmap;

    /**
     * 主要的图片，显示的小图
     */
    private Bitmap smallImageBackgroud;

    /**
     * These fields are filled by ButterKnife.inject in onCreate, which must come after
     * setContentView so that the ids exist.
     */
    @InjectView(R.id.iv_photo)
    ImageView ivPhoto;

    @InjectView(R.id.iv_back)
    ImageView btnCancel;

    @InjectView(R.id.tv_right)
    TextView btnPublish;

    @InjectView(R.id.tv_title)
    TextView tvTitle;

    @InjectView(R.id.txt_desc)
    EditText txtDesc;

    private Uri photoUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_photo);
        ButterKnife.inject(this);
        // The shared back, title and right-text views are made visible and relabelled for this
        // screen, and the right text serves as the publish button.
        btnCancel.setVisibility(View.VISIBLE);
        btnPublish.setVisibility(View.VISIBLE);
        btnPublish.setText("发布");
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("预览");
        initAction();
        loadImage();
    }

    private void initAction() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput(txtDesc);
                finish();
            }
        });

        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });
    }

    private void loadImage() {
        // Setting the height to the screen width makes the preview square when the view fills the
        // screen's width.
        ivPhoto.getLayoutParams().height = App.getApp().getScreenWidth();
        photoUri = getIntent().getData();
        //异步加载本地图片
        ImageUtils.asyncLoadImage(this, getIntent().getData(), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                // Set only inside the callback, so currentBitmap stays null until decoding has
                // finished.
                currentBitmap = result;
                ivPhoto.setImageBitmap(result);
            }
        });
        ImageUtils.asyncLoadSmallImage(this, getIntent().getData(), new ImageUtils.LoadImageCallback() {
            @Override
            public void callback(Bitmap result) {
                smallImageBackgroud = result;
            }
        });
    }

    private void onPublishSucceed() {
        closeInput(txtDesc);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK lets MainActivity start in a task of its own; this activity is not finished
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void uploadImage() {
        final String userId = CommData.getInstance().getUser().user_id;
        Map<String, Object> extInfo = new HashMap<String, Object>();
        // The description is stored under the "content" key of the extra info map.
        extInfo.put("content", txtDesc.getText());
        // Uploads the path part of the intent URI, so this expects a URI whose path names a local
        // file.
        MediaCloudClient.getInstance().requestUploadDynamic(userId, photoUri.getPath(), extInfo);
        onPublishSucceed();
    }
}

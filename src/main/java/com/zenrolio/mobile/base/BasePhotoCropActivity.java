package com.zenrolio.mobile.base;

import android.app.Activity;
import android.content.Intent;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.crop.CropHandler;
import com.zenrolio.mobile.comm.crop.CropHelper;

/**
 * 拍照/相册选图并裁剪的界面：子类给出 getCropParams，在 onPhotoCropped 中拿到裁剪后的图片
 */
public abstract class BasePhotoCropActivity extends BaseActivity implements CropHandler {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
        showTopToast(R.mipmap.ic_pop_error, null, message, 0, null);
    }
}

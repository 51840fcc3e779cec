/*
 * On creation, and on each tap of the scan button, opens the system content picker for an image.
 * The chosen image is loaded as a Bitmap, and its ARGB pixels go through ZXing's hybrid binarizer
 * into MultiFormatReader. A decoded text is shown in a toast and handed back to the caller under
 * "result" before the activity finishes. A cancelled pick changes nothing, and an image without a
 * code shows an error, so in both cases the activity stays open.
 */
package com.zenrolio.mobile.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.crop.CropHelper;

/**
 * 扫一扫：识别图片中的二维码，识别出的文字以 "result" 返回
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle("扫一扫");
        initGoBack();
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        // The picker opens straight away, so the screen itself is seen only after a pick.
        pickImage();
    }

    private void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and an empty result are ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // decode accepts a null bitmap and returns null, which leads to the error toast.
        String text = decode(CropHelper.decodeUriAsBitmap(this, data.getData()));
        if (text == null) {
            showTopToast(R.mipmap.ic_pop_error, null, "未识别到二维码", 0, null);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            // The caller reads the decoded text from the "result" extra.
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x1000 image needs a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        // A stride equal to the width packs the rows back to back, as RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}

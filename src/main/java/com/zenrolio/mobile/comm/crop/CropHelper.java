/*
 * Chains taking or choosing a photo with the system crop activity through request codes. The
 * caller starts a capture intent with REQUEST_CAMERA or a gallery intent with REQUEST_GALLERY and
 * passes every result to handleResult. handleResult then starts a crop with REQUEST_CROP that
 * writes to CropParams.uri. When the crop result comes back, handleResult reports that uri to the
 * handler. decodeUriAsBitmap can then read the cropped image.
 */
package com.zenrolio.mobile.comm.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 拍照或从相册选图，再交给系统裁剪，裁剪结果写入 CropParams.uri
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_GALLERY = 129;

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * 从相册选图，选好后由 handleResult 裁剪到 params.uri
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        // The result of this picker has to come back under REQUEST_GALLERY, or handleResult will
        // not crop it.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    private static Intent buildCropIntent(Uri source, Uri output) {
        // With return-data false and an EXTRA_OUTPUT set, the crop writes to output instead of
        // returning a bitmap in the intent.
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A cancel at any step, including the crop itself, ends the chain with onCropCancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The captured photo is cropped in place: the same uri is both the source and the
                // output.
                handler.getContext().startActivityForResult(buildCropIntent(params.uri, params.uri), REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    handler.onCropFailed("没有选择图片");
                } else {
                    handler.getContext().startActivityForResult(buildCropIntent(data.getData(), params.uri), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                // Reports the output uri; any other request code does nothing.
                handler.onPhotoCropped(params.uri);
                break;
        }
    }

    /**
     * 读不出图片时返回 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // The stream is closed by try-with-resources, and any exception returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}

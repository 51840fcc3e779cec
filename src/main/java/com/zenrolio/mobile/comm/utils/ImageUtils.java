/*
 * Decodes an image from a content Uri off the main thread, downsampling it by a power of two
 * relative to a width limit. It hands the bitmap, or null when reading fails, to the callback on
 * the main thread. The limit is the screen width or a quarter of it.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * 异步加载本地图片（按宽度缩小采样）
 */
public class ImageUtils {

    public interface LoadImageCallback {
        void callback(Bitmap result);
    }

    // 宽度不超过屏幕宽度
    public static void asyncLoadImage(Context context, Uri uri, LoadImageCallback callback) {
        load(context, uri, DisplayUtil.getScreenWidth(context), callback);
    }

    // 宽度不超过屏幕宽度的 1/4
    public static void asyncLoadSmallImage(Context context, Uri uri, LoadImageCallback callback) {
        load(context, uri, DisplayUtil.getScreenWidth(context) / 4, callback);
    }

    private static void load(final Context context, final Uri uri, final int maxWidth, final LoadImageCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only pass fills outWidth without allocating pixels.
                    decode(context, uri, options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    // Doubles the sample size while the halved width would still reach the limit.
                    // Example: an outWidth of 4000 and a limit of 1080 stop at 2, about 2000 px
                    // wide. max(…, 1) keeps a zero limit from looping forever.
                    while (options.outWidth / (options.inSampleSize * 2) >= Math.max(maxWidth, 1)) {
                        options.inSampleSize *= 2;
                    }
                    return decode(context, uri, options);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.callback(bitmap);
            }
        }.execute();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Each decode opens a fresh stream, since the bounds pass has consumed the first one.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

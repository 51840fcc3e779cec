/*
 * Downloads image bytes from a URL and writes bitmaps as JPEG into an album folder under external
 * storage.
 */
package com.zenrolio.mobile.comm.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片文件的下载与保存
 */
public class FileUtil {

    // 保存图片的相册目录
    public static final String ALBUM_PATH = getSdcardPath() + "/album/";

    // 本应用在 SD 卡上的图片目录
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/zenrolio";
    }

    public static InputStream getImageStream(String path) throws IOException {
        // The caller owns the returned stream and must close it.
        return new URL(path).openStream();
    }

    public static byte[] getImage(String path) throws IOException {
        InputStream in = getImageStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole response into memory in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // 以 JPEG 保存到 ALBUM_PATH 下
    public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("没有可保存的图片");
        }
        File dir = new File(ALBUM_PATH);
        // Creates missing parent folders. An existing file with the same name is overwritten.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            // Quality 100 is the highest JPEG quality. The stream is closed even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}

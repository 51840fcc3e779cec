/*
 * Turns a file path into a file-scheme Uri kept in the public uri field.
 */
package com.zenrolio.mobile.comm.crop;

import android.net.Uri;

import java.io.File;

/**
 * 裁剪参数：拍照与裁剪结果写入的文件
 */
public class CropParams {

    public Uri uri;

    public CropParams(String path) {
        uri = Uri.fromFile(new File(path));
    }
}

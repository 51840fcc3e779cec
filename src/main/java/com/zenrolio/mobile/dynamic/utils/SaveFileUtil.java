/*
 * Decodes an image from a file path on a background thread and writes the decoded bitmap under the
 * fixed name FILENAME through FileUtil. It then reports the outcome to the caller's Handler as a
 * Message whose what is SAVE_SUCCESS or SAVE_FAILED and whose obj is a user-facing text. The
 * bitmap and message fields are written only by the task's own runnable.
 */
package com.zenrolio.mobile.dynamic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zenrolio.mobile.comm.utils.FileUtil;

import java.io.IOException;

public class SaveFileUtil {

    private Handler handler;
    private Bitmap bitmap;
    private String message;

    private String filePath;

    public static final int SAVE_FAILED = -1;
    public static final int SAVE_SUCCESS = 1;
    public static final String FILENAME = "save.jpg";

    private Context context;

    public SaveFileUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a new thread that reads filePath and handler from its own
     * SaveFileUtil instance, so calls do not share them.
     */
    public void saveFile(String filePath, Handler handler) {
        SaveFileUtil task = new SaveFileUtil(context);
        task.filePath = filePath;
        task.handler = handler;
        new Thread(task.saveFileRunnable).start();
    }


    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {//根据路径获取byte[]信息
                byte[] data = FileUtil.getImage(filePath);

                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                // decodeStream returns null when the data cannot be decoded; that null, like an
                // exception caught below, leads the save step to report failure.
                bitmap = BitmapFactory.decodeStream(FileUtil.getImageStream(filePath));
            } catch (Exception e) {
                bitmap = null;
                e.printStackTrace();
            }

            // The status starts as SAVE_FAILED, so only a saveFile call that returns normally
            // switches it to SAVE_SUCCESS.
            int status = SAVE_FAILED;
            try {
                if (bitmap == null) {
                    // A null bitmap goes through the same IOException catch, so a decode failure
                    // and a write failure give the same failure message.
                    throw new IOException("image not decoded");
                }
                FileUtil.saveFile(bitmap, FILENAME);
                message = "图片保存成功！";
                status = SAVE_SUCCESS;
            } catch (IOException e) {
                message = "图片保存失败！";
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = status;
            msg.obj = message;
            // The message is sent from the worker thread, and the Handler delivers it on its
            // Looper's thread, so any UI update belongs in the handler's code.
            handler.sendMessage(msg);
        }
    };
}

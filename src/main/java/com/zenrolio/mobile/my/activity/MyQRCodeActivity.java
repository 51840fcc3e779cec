/*
 * Shows the logged-in user's avatar and nickname, plus a QR code of a referral link built from
 * QR_URL, the user id and MD5Util.mmd5 of that id. encode renders the code into a square bitmap
 * 220dp wide.
 */
package com.zenrolio.mobile.my.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.MD5Util;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.home.bean.User;

/**
 * 我的二维码：本人的下载推荐链接
 */
public class MyQRCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        setTitle("我的二维码");
        initGoBack();
        // CommData must already hold a user, since every field shown here is read from it.
        User user = CommData.getInstance().getUser();
        IRequest.displayAvatar((ImageView) findViewById(R.id.iv_person), user.logo);
        ((TextView) findViewById(R.id.tv_name)).setText(user.nick);
        String data = QR_URL + "&ruid=" + user.user_id + "&rkey=" + MD5Util.mmd5(user.user_id);
        ((ImageView) findViewById(R.id.iv_rq_code)).setImageBitmap(encode(data, DisplayUtil.dip2px(this, 220)));
    }

    private static Bitmap encode(String data, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
            // Pixels are stored row by row, so module (x, y) lands at y * size + x. With size 3,
            // module (2, 1) goes to index 5.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // An encoding failure returns null, and setImageBitmap(null) leaves the code area
            // blank.
            return null;
        }
    }
}

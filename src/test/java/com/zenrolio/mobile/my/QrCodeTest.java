/*
 * Sets a current user with id 7 and starts MyQRCodeActivity, then saves the bitmap of its code
 * image as a PNG. That file is handed to the capture activity as a picked image. The decoded text
 * must appear in a toast as the configured QR URL, followed by ruid and an rkey equal to
 * MD5Util.mmd5 of the id. After decoding, the code screen must be the current one again.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.MD5Util;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.MyQRCodeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My QR code holds my referral link, and the scanner reads it back from a picked image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    @Test
    public void myCodeScansBackToMyLink() throws Exception {
        User me = new User();
        me.user_id = "7";
        me.nick = "小明";
        // The user is put into the CommData singleton before the code screen starts, so no login
        // is needed.
        CommData.getInstance().setUser(me);
        Driver phone = new Driver();
        phone.start("my.activity.MyQRCodeActivity");
        Bitmap code = ((BitmapDrawable) ((ImageView) phone.view("iv_rq_code")).getDrawable()).getBitmap();
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        phone.start("zxing.activity.CaptureActivity");
        phone.result(png);

        assertEquals(BaseConfig.QR_URL + "&ruid=7&rkey=" + MD5Util.mmd5("7"), ShadowToast.getTextOfLatestToast());
        assertEquals(MyQRCodeActivity.class, phone.current().getClass());
    }
}

/*
 * Checks the card screens under the My tab against orders made directly on the server. One order
 * uses the best coupon and stays unpaid. A card order is marked paid by editing the stub server's
 * order list through reflection. The phone then opens the card list and the paid card's order,
 * support call, description and pick-up code. The QR code is read back by decoding the image's
 * pixels with ZXing.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.comm.utils.MD5Util;
import com.zenrolio.mobile.host.Driver;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** My cards and coupons; a card's order, the support call, its description and the pick-up code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
    /**
     * Session key of the one user, set inside the test; order() puts it first, so it must be set
     * before any order.
     */
    private String key;

    @Before
    public void server() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private JSONObject order(String... params) throws Exception {
        // Prefixes verifykey and the key to the given name-value pairs, for example
        // ("prod_id","3") becomes verifykey, key, prod_id, 3; the method returns the retValue of
        // order/create.
        String[] all = new String[params.length + 2];
        all[0] = "verifykey";
        all[1] = key;
        System.arraycopy(params, 0, all, 2, params.length);
        return Fixture.call("order/create", all).getJSONObject("retValue");
    }

    /** Nothing in the app or the billing stand-in pays: the test marks the order paid, as a payment would. */
    @SuppressWarnings("unchecked")
    private static void paid(JSONObject order) throws Exception {
        // Reaches the private static orders list of stubserver.Db by reflection; each stored order
        // with a matching order_id gets pay_status 1, and an unknown id changes nothing.
        Field orders = Class.forName("stubserver.Db").getDeclaredField("orders");
        orders.setAccessible(true);
        for (JsonObject o : (List<JsonObject>) orders.get(null)) {
            if (o.get("order_id").getAsString().equals(order.getString("order_id"))) {
                o.addProperty("pay_status", "1");
            }
        }
    }

    @Test
    public void aPaidCardShowsItsOrderSupportAndPickUpCode() throws Exception {
        String me = Fixture.user("13800000001", "123456", "小王");
        key = Fixture.session("13800000001", "123456");
        // The best coupon for product 1 goes onto the first order, and the coupon list later shows
        // 购卡满2000元可用 but not 购卡满200元可用.
        String coupon = Fixture.call("quan/mybest", "verifykey", key, "prod_id", "1").getJSONObject("retValue").getString("quan_id");
        assertEquals("0", order("prod_id", "1", "buy_num", "1", "amount", "279", "quan_id", coupon).getString("pay_status"));
        JSONObject card = order("prod_id", "3", "buy_num", "1", "amount", "390");
        assertEquals("0", card.getString("pay_status"));
        paid(card);

        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        phone.tap("rl_card");
        // Waits until the coupon text shows, so the list has loaded before its texts are read
        // once.
        Fixture.until(phone, () -> phone.texts().toString().contains("购卡满2000元可用"));
        String list = phone.texts().toString();
        assertTrue(list, list.contains("次卡(10次)") && list.contains("已付款") && list.contains("月卡") && list.contains("未付款"));
        assertTrue(list, list.contains("购卡满2000元可用") && !list.contains("购卡满200元可用"));

        phone.tap("tv_card_info");
        assertEquals("已付款", text(phone, "tv_status"));
        assertEquals("订单编号:" + card.getString("order_no"), text(phone, "tv_order_num"));
        // Tapping repeats until the call intent carries a number, because taps made before
        // util/params returns give tel:null.
        Fixture.until(phone, () -> {
            phone.tap("rl_card_contact");   // the support number comes with util/params
            return !phone.hostIntents.get(phone.hostIntents.size() - 1).getDataString().equals("tel:null");
        });
        Intent call = phone.hostIntents.get(phone.hostIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-820-0001", call.getDataString());

        phone.tap("rl_card_info");
        assertEquals("取卡", text(phone, "tv_card"));
        phone.tap("ll_bound_gym");
        // The pick-up code shown is the verify_code that order/create returned for this card.
        assertEquals(card.getString("verify_code"), text(phone, "tv_code"));
        // Polls until the image decodes, because the QR bitmap may be set after the screen opens.
        Fixture.until(phone, () -> qrCode(phone) != null);
        // The code decodes to a link carrying the user id and its MD5Util.mmd5 digest, not the
        // order's verify code.
        assertEquals("https://m.fitapp.example/index.php?r=site/dl&ruid=" + me + "&rkey=" + MD5Util.mmd5(me), qrCode(phone));
    }

    /** What the shown pick-up QR code reads. */
    private static String qrCode(Driver phone) throws Exception {
        // The ImageView must hold a BitmapDrawable; its ARGB pixels are copied with a stride equal
        // to the width into the array ZXing reads.
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.view("iv_rq_code")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white, and MultiFormatReader throws if no
        // code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}

package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.comm.utils.MD5Util;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** E8 my cards and coupons; E9 a card's order, the support call, its description and the pick-up code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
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
        String[] all = new String[params.length + 2];
        all[0] = "verifykey";
        all[1] = key;
        System.arraycopy(params, 0, all, 2, params.length);
        return Fixture.call("order/create", all).getJSONObject("retValue");
    }

    private void refused(String message, String... params) throws Exception {
        try {
            order(params);
            fail(message);
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void aPaidCardShowsItsOrderSupportAndPickUpCode() throws Exception {
        String me = Fixture.user("13800000001", "123456", "小王");
        key = Fixture.session("13800000001", "123456");
        String coupon = Fixture.call("quan/mybest", "verifykey", key, "prod_id", "1").getJSONObject("retValue").getString("quan_id");
        assertEquals("0", order("prod_id", "1", "buy_num", "1", "amount", "279", "quan_id", coupon).getString("pay_status"));
        JSONObject free = order("prod_id", "7", "buy_num", "1", "amount", "0");
        assertEquals("1", free.getString("pay_status"));

        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        phone.tap("rl_card");
        Fixture.until(phone, () -> phone.texts().toString().contains("购卡满2000元可用"));
        String list = phone.texts().toString();
        assertTrue(list, list.contains("体验卡(免费)") && list.contains("已付款") && list.contains("月卡") && list.contains("未付款"));
        assertTrue(list, list.contains("购卡满2000元可用") && !list.contains("购卡满200元可用"));

        phone.tap("tv_card_info");
        assertEquals("已付款", text(phone, "tv_status"));
        assertEquals("订单编号:" + free.getString("order_no"), text(phone, "tv_order_num"));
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
        assertEquals(free.getString("verify_code"), text(phone, "tv_code"));
        Fixture.until(phone, () -> qrCode(phone) != null);
        assertEquals("http://m.fitapp.example/index.php?r=site/dl&ruid=" + me + "&rkey=" + MD5Util.mmd5(me), qrCode(phone));
    }

    /** What the shown pick-up QR code reads. */
    private static String qrCode(Driver phone) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.view("iv_rq_code")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void anOrderPaysWhatIsDueWithACouponThatApplies() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        key = Fixture.session("13800000001", "123456");
        String annual = Fixture.call("quan/mybest", "verifykey", key, "prod_id", "2").getJSONObject("retValue").getString("quan_id");
        refused("订单金额有误", "prod_id", "1", "buy_num", "1", "amount", "1");
        refused("优惠券不可用", "prod_id", "1", "buy_num", "1", "amount", "199", "quan_id", annual);
        assertEquals("2499", order("prod_id", "2", "buy_num", "1", "amount", "2499", "quan_id", annual).getString("amount"));
        refused("优惠券不可用", "prod_id", "2", "buy_num", "1", "amount", "2499", "quan_id", annual);
        assertEquals(1, Fixture.call("quan/my", "verifykey", key).getJSONArray("items").length());
        refused("请填写分期申请信息", "prod_id", "3", "buy_num", "1", "amount", "390", "paytype", "fenqi");
    }
}

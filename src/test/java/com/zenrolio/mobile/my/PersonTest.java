package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** E1 the "me" tab's summary and coupons, E2 the daily check-in, E3 the check-in calendar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void checkInCountsOnceADayAndShowsInTheCalendar() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        Fixture.until(phone, () -> text(phone, "tv_quan").length() > 0);
        assertEquals("小王", text(phone, "tv_name"));
        assertEquals("0", text(phone, "tv_person_check"));
        assertEquals("优惠券200元", text(phone, "tv_quan"));

        phone.tap("ll_bound_gym");
        Fixture.until(phone, () -> text(phone, "tv_person_check").equals("1"));
        assertEquals("已打卡", text(phone, "tv_card"));
        assertEquals("1", text(phone, "tv_person_check"));
        try {
            Fixture.call("checkin/create", "verifykey", Fixture.session("13800000001", "123456"));
            fail("a second check-in the same day");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("今天已经签到过了"));
        }

        phone.tap("rl_calendar");
        Fixture.until(phone, () -> ((RecyclerView) phone.view("pickerView")).getChildCount() > 0);
        View month = ((RecyclerView) phone.view("pickerView")).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(drawn));
        int checked = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                checked += drawn.getPixel(x, y) == Color.parseColor("#FF8A00") ? 1 : 0;
            }
        }
        assertTrue("today is marked", checked > 100);
    }
}

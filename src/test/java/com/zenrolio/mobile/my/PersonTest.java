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
import com.zenrolio.mobile.invite.InviteTest;
import com.zenrolio.mobile.invite.activity.InviteInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The "me" tab's summary and coupons, the daily check-in, the check-in calendar, my activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonTest {

    /**
     * Reset comes after start, so each test begins with no users or check-ins left by an earlier
     * test.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Reads a view's current text by its resource id name; a view that is not a TextView fails the
     * cast.
     */
    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void checkInCountsOnceADayAndShowsInTheCalendar() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        // Waits for the coupon line to become non-empty, which shows the summary has loaded,
        // before the name and the count are read.
        Fixture.until(phone, () -> text(phone, "tv_quan").length() > 0);
        assertEquals("小王", text(phone, "tv_name"));
        assertEquals("0", text(phone, "tv_person_check"));
        assertEquals("优惠券200元", text(phone, "tv_quan"));

        // This row performs the check-in, so the count must go from 0 to 1 and the label must
        // change before the server is asked directly for a second check-in.
        phone.tap("ll_bound_gym");
        Fixture.until(phone, () -> text(phone, "tv_person_check").equals("1"));
        assertEquals("已打卡", text(phone, "tv_card"));
        assertEquals("1", text(phone, "tv_person_check"));
        // A direct server call with a fresh session of the same user tries a second check-in that
        // day; Fixture.call reports the refusal as an IllegalStateException carrying the server's
        // message.
        try {
            Fixture.call("checkin/create", "verifykey", Fixture.session("13800000001", "123456"));
            fail("a second check-in the same day");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("今天已经签到过了"));
        }

        phone.tap("rl_calendar");
        // The calendar list fills asynchronously, so the test waits for its first child before
        // measuring it.
        Fixture.until(phone, () -> ((RecyclerView) phone.view("pickerView")).getChildCount() > 0);
        View month = ((RecyclerView) phone.view("pickerView")).getChildAt(0);
        // Drawing the first month into an ARGB bitmap lets the test count pixels exactly equal to
        // #FF8A00; more than 100 of them means a marked day was drawn.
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

    @Test
    public void myActivitiesAreTheInvitationsIPublishedOrJoined() throws Exception {
        Fixture.user("13800000001", "abc123", "小王");
        Fixture.user("13800000002", "abc123", "小红");
        // Mine is published and then deleted by its own publisher, so it later shows as ended;
        // hers is published by the second user and joined by the first through the POST.
        String mine = InviteTest.publishA(InviteTest.key("13800000001"));
        InviteTest.rest("DELETE", "yue/useryue/" + mine, "verifykey", InviteTest.key("13800000001"));
        String hers = InviteTest.publishA(InviteTest.key("13800000002"));
        InviteTest.rest("POST", "yue/useryue", "verifykey", InviteTest.key("13800000001"), "yue_id", hers);

        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tab_my");
        phone.tap("rl_active");
        // The wait ends once a row shows the ended label, so both rows are drawn; the first
        // tv_yue_active view then reads in progress.
        Fixture.until(phone, () -> phone.texts().contains("tv_yue_active:\"已结束\""));
        assertEquals("进行中", text(phone, "tv_yue_active"));   // hers, the newest, first

        // Row 0 opens the detail of her invitation, where the participant count of 2 is her and me
        // after the join.
        phone.tap("lv_guanzhu", 0);
        assertEquals(InviteInfoActivity.class, phone.current().getClass());
        Fixture.until(phone, () -> phone.texts().contains("tv_count:\"2参与者\""));
        assertEquals("小红", text(phone, "tv_name"));
        phone.back();
        phone.tap("lv_guanzhu", 1);
        // Row 1 is mine, and the flag.invite extra handed to the detail screen is 2; the default
        // of 0 would mean the extra was missing.
        assertEquals(2, phone.current().getIntent().getIntExtra("flag.invite", 0));   // mine has ended
    }
}

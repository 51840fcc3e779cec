package com.zenrolio.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.invite.InviteTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** G1-G4: the notices that others' doings make, opened, followed from and deleted by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private String keyA;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        Fixture.user("13800000001", "abc123", "小明");
        Fixture.user("13800000002", "abc123", "小红");
        keyA = InviteTest.key("13800000001");
    }

    private JSONObject notices() throws Exception {
        return Fixture.call("msg/index", "verifykey", keyA, "page", "0", "pagesize", "20");
    }

    @Test
    public void signUpNoticeIsReadAndSwipedAway() throws Exception {
        String yueId = InviteTest.publishA(keyA);
        InviteTest.rest("POST", "yue/useryue", "verifykey", InviteTest.key("13800000002"), "yue_id", yueId);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "abc123");
        phone.tap("tab_message");
        phone.tap("tv_tab2");
        phone.waitSeconds(1);
        assertTrue(phone.texts().containsAll(java.util.List.of("tv_user:\"小红\"", "tv_content:\"报名了你的约单\"")));
        assertEquals("1", notices().getJSONArray("items").getJSONObject(0).getString("isread"));

        phone.swipe("recycler_view", 0); // G4
        phone.tap("ll_delete");
        phone.waitSeconds(1);
        assertEquals(0, notices().getInt("count"));
        assertTrue(!phone.texts().contains("tv_user:\"小红\""));
    }
}

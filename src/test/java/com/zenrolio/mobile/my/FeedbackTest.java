/*
 * Sends feedback with an attached photo from the My tab. A first commit with no text must show
 * 请填写内容 and stay on the screen; a second commit with text returns to MainActivity showing 反馈成功.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/** Feedback with a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void feedbackWithAPhotoIsSent() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        File photo = Fixture.photo(40);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        phone.tap("rl_feedback");
        // Row 0 of the photo grid opens the picker, row 1 of the sheet chooses the album, and the
        // photo is handed back as both results.
        phone.tap("recyclerView", 0);
        phone.tap("recyclerView", 1);   // 从相册选择
        phone.result(photo);
        phone.result(photo);
        phone.tap("tv_commit");
        Fixture.until(phone, () -> phone.texts().toString().contains("请填写内容"));
        assertTrue(phone.texts().toString().contains("请填写内容"));

        phone.type("et_feed", "希望增加夜跑活动");
        phone.tap("tv_commit");
        // Polls instead of a fixed wait, since the upload and send end at no set time.
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        assertEquals(MainActivity.class, phone.current().getClass());
        assertTrue(phone.texts().toString().contains("反馈成功"));
    }
}

/*
 * Publishes a photo post end to end against the stub server. A new user logs in, opens the camera
 * from the posts tab, answers it with a generated PNG, types a caption and sends. The test checks
 * that the main screen shows the upload row at once, then waits for the caption to appear. It then
 * reads the newest post back from the server to check its text, its author and its image bytes.
 */
package com.zenrolio.mobile.dynamic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** The camera button of the posts tab, a photo, a text: the upload shows its progress, then the post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PublishPostTest {

    /**
     * Each test starts the stub server and then resets it, so posts and users left by earlier
     * tests cannot reach this one.
     */
    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void publishAPhotoPost() throws Exception {
        String me = Fixture.user("13800000002", "abc123", "小美");
        // A 40 x 30 PNG written on the fly. Its file length is compared at the end with the bytes
        // the server serves, so the upload must pass the file through byte for byte.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tv_tab2");
        phone.tap("iv_right");
        phone.tap("gv_gallery", 0); // 拍照
        // Hands this file to the camera request that the gallery tap sent to the host. Driver
        // copies it into the app's storage and, where the request names an output, writes it
        // there.
        phone.result(photo);
        phone.type("txt_desc", "今天练腿");
        phone.tap("tv_right");
        assertEquals("MainActivity", phone.current().getClass().getSimpleName());
        assertEquals(View.VISIBLE, phone.view("pb").getVisibility()); // the upload row

        // The upload runs in the background, so the test polls until the caption is on screen
        // instead of waiting a fixed time.
        Fixture.until(phone, () -> phone.texts().contains("tv_content:\"今天练腿\""));
        JSONObject post = Fixture.call("post/index", "all", "0").getJSONArray("items").getJSONObject(0);
        assertEquals("今天练腿", post.getString("content"));
        assertEquals(me, post.getJSONObject("author").getString("user_id"));
        try (InputStream in = new URL(post.getString("image")).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
    }
}

/*
 * Checks the main screen after login: its tabs switch, and two Back presses end the app. It also
 * checks that a position set on the phone before login reaches the server, which then lists that
 * user near the place.
 */
package com.zenrolio.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The main screen's tabs and Back twice to leave; the phone's position reaches the server at start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() throws Exception {
        // Fixture.user returns the new user's id; the second test compares that id with the one
        // the server lists near the place.
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        assertEquals(MainActivity.class, phone.current().getClass());

        phone.tap("tab_my");
        assertEquals("小王", ((TextView) phone.view("tv_name")).getText().toString());
        phone.tap("tab_message");
        assertEquals("通知", ((TextView) phone.view("tv_tab2")).getText().toString());

        phone.back();
        // The first Back only shows the exit prompt, and the activity stays open.
        assertTrue(phone.texts().toString().contains("再按一次退出"));
        phone.back();
        // current() is null once the back stack is empty, so the second Back has finished the last
        // activity.
        assertNull(phone.current());
    }

    @Test
    public void startReportsThePhonesPosition() throws Exception {
        String me = Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        // This is set before login so the app's first fix, and the position it reports, is this
        // place.
        phone.location(31.2397, 121.4998);
        Fixture.login(phone, "13800000001", "123456");

        // The report is asynchronous, so the test polls until exactly one user is listed near the
        // place.
        Fixture.until(phone, () -> near().length() == 1);
        assertEquals(me, near().getJSONObject(0).getString("user_id"));
    }

    /** Users with a known position, nearest to that place first. */
    private static JSONArray near() throws Exception {
        // Asks the server for users with a position, sorted from the same coordinates the phone
        // was moved to.
        return Fixture.call("user/index", "lat", "31.2397", "lng", "121.4998").getJSONArray("items");
    }
}

/*
 * Binds a home gym from the location screen reached through the My tab, after checking that a name
 * search narrows the list to one gym, then unbinds it from the settings. Each step is checked on
 * screen and in the gym_id of the server profile, which gymOnServer() reads through a fresh
 * session. gymsFound() counts the items held by the pull-to-refresh list's adapter.
 */
package com.zenrolio.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.my.activity.LocationActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Bind a home gym, found nearby or by name; unbind it from the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GymBindTest {

    @Before
    public void server() {
        StubServer.start();
        StubServer.reset();
    }

    private static String text(Driver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private static int gymsFound(Driver phone) {
        // Counts the rows held by the adapter, not the rows laid out on screen.
        return ((PullToRefreshRecyclerView) phone.view("lv_guanzhu")).getRefreshableView().getAdapter().getItemCount();
    }

    private static String gymOnServer() throws Exception {
        // gym_id from the user's server profile: the test expects 1 after binding the nearest gym
        // and 0 after unbinding.
        return Fixture.call("user/profile", "verifykey", Fixture.session("13800000001", "123456"))
                .getJSONObject("retValue").getString("gym_id");
    }

    @Test
    public void bindTheNearestGymThenUnbindIt() throws Exception {
        Fixture.user("13800000001", "123456", "小王");
        Driver phone = new Driver();
        Fixture.login(phone, "13800000001", "123456");
        phone.tap("tab_my");
        // Each round reopens LocationActivity through tv_bound when it is not current, then checks
        // whether a gym name shows.
        Fixture.until(phone, () -> {
            if (!(phone.current() instanceof LocationActivity)) {
                phone.tap("tv_bound");   // a profile refresh that comes late closes this screen: open it again
            }
            return text(phone, "tv_gym_name").length() > 0;
        });

        phone.tap("ll_search");
        Fixture.until(phone, () -> text(phone, "tv_gym_name").length() > 0);
        phone.type("et_search", "静安");
        phone.enter("et_search");
        // The search must leave exactly one gym, which is checked by name; back returns to the
        // nearby list.
        Fixture.until(phone, () -> gymsFound(phone) == 1);
        assertEquals("动力健身(静安寺店)", text(phone, "tv_gym_name"));
        phone.back();

        // Row 0 of the nearby list is the nearest gym, whose detail shows 绑定 while nothing is
        // bound.
        assertEquals("力健健身(人民广场店)", text(phone, "tv_gym_name"));
        phone.tap("recyclerView", 0);
        Fixture.until(phone, () -> text(phone, "tv_name").equals("力健健身(人民广场店)"));
        assertEquals("绑定", text(phone, "tv_card"));
        phone.tap("ll_bound_gym");
        Fixture.until(phone, () -> phone.current() instanceof MainActivity);
        // Back on the My tab, the no-gym prompt is gone.
        assertFalse(phone.texts().toString().contains("还没有绑定健身馆"));
        assertEquals("1", gymOnServer());

        phone.tap("rl_setting");
        assertEquals("力健健身(人民广场店)", text(phone, "tv_gym_name"));
        phone.tap("rl_bound_gym");
        // The same button now reads 解除绑定 and unbinds, returning to PersonSettingActivity.
        assertEquals("解除绑定", text(phone, "tv_card"));
        phone.tap("ll_bound_gym");
        Fixture.until(phone, () -> phone.current() instanceof PersonSettingActivity);
        assertFalse(phone.texts().toString().contains("力健健身(人民广场店)"));
        assertEquals("0", gymOnServer());
    }
}

package com.zenrolio.mobile.team;

import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.host.Driver;

/** Users and teams of the older team screens, made on the stand-in server. */
final class TeamFixture {
    static final String PASSWORD = "123456";

    private TeamFixture() {
    }

    /** A user bound to a gym (or none); returns the user_id. */
    static String user(String mobile, String nick, String gymId) throws Exception {
        String id = Fixture.user(mobile, PASSWORD, nick);
        if (gymId != null) {
            Fixture.call("user/update", "verifykey", key(mobile), "Gym_id", gymId);
        }
        return id;
    }

    /** The logged-in user picks the nearest gym on the older map, which the older team screens need. */
    static void olderGym(Driver phone) throws Exception {
        phone.start("activity.SelectGymrActivity");
        phone.waitSeconds(2);
        phone.tap("next");
        phone.waitSeconds(1);
    }

    static String key(String mobile) throws Exception {
        return Fixture.session(mobile, PASSWORD);
    }

    /** A team that the user creates (loc_type "1" of their gym, "2" of their city); returns the team_id. */
    static String team(String mobile, String name, String locType) throws Exception {
        return Fixture.call("team/create", "verifykey", key(mobile), "name", name, "type_id", "1", "note", "",
                "loc_type", locType, "im_groupid", "chat-" + name).getJSONObject("retValue").getString("team_id");
    }
}

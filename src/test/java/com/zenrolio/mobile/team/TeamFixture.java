package com.zenrolio.mobile.team;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.config.BaseConfig;

/** Users and teams of the older team screens, made on the stand-in server. */
final class TeamFixture {
    static final String PASSWORD = "123456";

    private TeamFixture() {
    }

    /** A user bound to a gym (or none), with the chat account that the login opens; returns the user_id. */
    static String user(String mobile, String nick, String gymId) throws Exception {
        String id = Fixture.user(mobile, PASSWORD, nick);
        if (gymId != null) {
            Fixture.call("user/update", "verifykey", key(mobile), "Gym_id", gymId);
        }
        try {
            EMChatManager.getInstance().createAccountOnServer(id, BaseConfig.HUANXIN_PWD);
        } catch (EaseMobException made) {
            // the chat service outlives the server's reset, which gives the same user ids again
        }
        return id;
    }

    static String key(String mobile) throws Exception {
        return Fixture.call("user/login", "mobile", mobile, "password", PASSWORD)
                .getJSONObject("retValue").getString("verifykey");
    }

    /** A team that the user creates (loc_type "1" of their gym, "2" of their city); returns the team_id. */
    static String team(String mobile, String name, String locType) throws Exception {
        return Fixture.call("team/create", "verifykey", key(mobile), "name", name, "type_id", "1", "note", "",
                "loc_type", locType, "im_groupid", "chat-" + name).getJSONObject("retValue").getString("team_id");
    }
}

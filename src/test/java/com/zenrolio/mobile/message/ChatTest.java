/*
 * A simulated phone runs a two-user chat. The first user sends a text through the chat service.
 * The second user logs into the app, sees the text in the message tab, answers it and sends a
 * location, then opens that location message. setUp resets the stub server and creates both users.
 * The static conversation helper briefly switches the shared chat manager to one user and back, so
 * the test can read what the other side received.
 */
package com.zenrolio.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.zenrolio.mobile.Fixture;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.host.Driver;
import com.zenrolio.mobile.message.activity.ChatActivity;
import com.zenrolio.mobile.message.activity.LocationMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A private conversation read and answered, with a location sent and viewed. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Chat-service user ids returned by Fixture.user. The first sends the opening text; the second
     * is the account logged into the app.
     */
    private String idA;
    private String idB;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        idA = Fixture.user("13800000001", "abc123", "小明");
        idB = Fixture.user("13800000002", "abc123", "小红");
    }

    /** What the chat service holds for `user` in the conversation with `other`. */
    public static EMConversation conversation(String user, String other) {
        // The chat manager is a single shared instance, so the current user is saved before
        // switching and logged back in afterwards; without that second login the chat would stay
        // on `user`.
        EMChatManager chat = EMChatManager.getInstance();
        String now = chat.getCurrentUser();
        chat.login(user, BaseConfig.HUANXIN_PWD, NOTHING);
        EMConversation c = chat.getConversation(other);
        chat.login(now, BaseConfig.HUANXIN_PWD, NOTHING);
        return c;
    }

    /**
     * Callback with empty bodies for calls whose outcome the test does not check; results are read
     * back from the server or the screen instead.
     */
    public static final EMCallBack NOTHING = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    @Test
    public void conversationIsReadAnsweredWithALocation() throws Exception {
        // Chat is logged in as the first user here so the text goes from that account to the
        // second.
        EMChatManager.getInstance().login(idA, BaseConfig.HUANXIN_PWD, NOTHING);
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        hello.addBody(new TextMessageBody("明天一起跑步吗"));
        hello.setReceipt(idB);
        EMChatManager.getInstance().sendMessage(hello, NOTHING);
        Driver phone = new Driver();
        Fixture.login(phone, "13800000002", "abc123");
        phone.tap("tab_message");
        phone.waitSeconds(1);
        // The wait lets the conversation list load; the unread count of 1 comes from the single
        // message sent above.
        assertTrue(phone.texts().containsAll(java.util.List.of("tv_name:\"小明\"", "tv_last_msg:\"明天一起跑步吗\"", "tv_unread_num:\"1\"")));

        // Row 0 is the only conversation, the one with the first user.
        phone.tap("recycler_view", 0);
        assertEquals(ChatActivity.class, phone.current().getClass());
        phone.type("et_content", "好呀");
        phone.tap("tv_send");
        // The reply is checked on the first user's side, read through the conversation helper.
        assertEquals("好呀", ((TextMessageBody) conversation(idA, idB).getLastMessage().getBody()).getMessage());

        phone.tap("tv_location");
        phone.waitSeconds(1);
        phone.tap("tv_right"); // 发送
        LocationMessageBody sent = (LocationMessageBody) conversation(idA, idB).getLastMessage().getBody();
        // Latitude is compared within 0.001 of 31.2285.
        assertEquals(31.2285, sent.getLatitude(), 0.001);
        // Row 2 of lv_chat is the third message: the text, the reply, then the location just sent.
        phone.tap("lv_chat", 2);
        assertEquals(LocationMapActivity.class, phone.current().getClass());
        assertTrue(phone.texts().contains("tv_title:\"Ta的位置\""));
        // Two backs leave the map and the chat for the conversation list, where opening the chat
        // has cleared the unread badge.
        phone.back();
        phone.back();
        assertTrue(!phone.texts().contains("tv_unread_num:\"1\""));
    }
}

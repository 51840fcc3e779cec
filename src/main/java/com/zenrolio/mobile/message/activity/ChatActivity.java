/*
 * Shows and sends messages for one chat-SDK conversation, chosen by the "id" extra. onCreate
 * decides the chat type and title, binds the conversation's message list to a ListView adapter and
 * wires the send and location buttons. onResume marks everything read and scrolls to the end.
 * Outgoing text and location messages go through send(), which stamps the chat type and recipient
 * and redraws after the SDK reports success. Sender nicknames come from getNick(), which asks the
 * server at most once per missing user and relies on the nickname broadcast receiver to redraw
 * when answers arrive.
 */
package com.zenrolio.mobile.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天界面：和一个用户私聊（extra "id"），或在约健身的聊天室（"chat.room"）里聊天
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the location picker's result.
     */
    private static final int REQUEST_LOCATION = 1;
    private String id;
    private EMMessage.ChatType chatType;
    private EMConversation conversation;
    private List<EMMessage> messages;
    private ListView listView;
    private EditText contentEt;
    private ChatMessageAdapter adapter;
    /** 本地没有昵称、已向服务器查询的用户 */
    private Set<String> asked = new HashSet<>();
    /**
     * Redraws the list when the nickname broadcast arrives. The title is refreshed only for
     * one-to-one chats, because chat rooms and groups keep a fixed title.
     */
    private BroadcastReceiver nickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (chatType == EMMessage.ChatType.Chat) {
                setTitle(getNick(id));
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        id = getIntent().getStringExtra("id");
        // 取到聊天对象的昵称后刷新
        LocalBroadcastManager.getInstance(this).registerReceiver(nickReceiver, new IntentFilter("broadcast.refresh.im.avatar"));
        conversation = EMChatManager.getInstance().getConversation(id);
        // Chat type is chosen in priority order. The "chat.room" extra wins, then a group
        // conversation type. Anything else is a one-to-one chat, titled by the other user's
        // nickname, or by their id until a nickname is known.
        if (getIntent().getBooleanExtra("chat.room", false)) {
            chatType = EMMessage.ChatType.ChatRoom;
            setTitle("约健身");
        } else if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            chatType = EMMessage.ChatType.GroupChat;
            setTitle(id);
        } else {
            chatType = EMMessage.ChatType.Chat;
            setTitle(getNick(id));
        }
        initGoBack();
        // The adapter reads this list directly, so every later notifyDataSetChanged redraws from
        // it.
        messages = conversation.getAllMessages();
        listView = (ListView) findViewById(R.id.lv_chat);
        contentEt = (EditText) findViewById(R.id.et_content);
        adapter = new ChatMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // Only location messages react to a tap. Coordinates travel to the map as strings,
                // so latitude 31.23 becomes "31.23".
                if (messages.get(position).getBody() instanceof LocationMessageBody) {
                    LocationMessageBody body = (LocationMessageBody) messages.get(position).getBody();
                    Intent intent = new Intent(ChatActivity.this, LocationMapActivity.class);
                    intent.putExtra("latitude", String.valueOf(body.getLatitude()));
                    intent.putExtra("longitude", String.valueOf(body.getLongitude()));
                    intent.putExtra("address", body.getAddress());
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the conversation read each time the screen returns, then redraws and scrolls to
        // the newest message.
        conversation.markAllMessagesAsRead();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nickReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Text is trimmed first, so input made only of spaces sends nothing. The field is
                // cleared as soon as the message is handed to send(), before the SDK reports
                // success.
                String text = contentEt.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.addBody(new TextMessageBody(text));
                    send(message);
                    contentEt.setText("");
                }
                break;
            case R.id.tv_location:
                startActivityForResult(new Intent(this, LocationMapActivity.class), REQUEST_LOCATION);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the picker finished with RESULT_OK. The picker must return "address",
        // "latitude" and "longitude" extras, the last two as decimal strings that Double.valueOf
        // parses, so "121.47" becomes 121.47.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
            message.addBody(new LocationMessageBody(data.getStringExtra("address"),
                    Double.valueOf(data.getStringExtra("latitude")), Double.valueOf(data.getStringExtra("longitude"))));
            send(message);
        }
    }

    private void send(EMMessage message) {
        // Every outgoing message gets the chat type decided in onCreate and the conversation id as
        // recipient. This lets one path serve private, group and chat-room messages.
        message.setChatType(chatType);
        message.setReceipt(id);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback work is posted with runOnUiThread because it touches views. Success
                // redraws the list; failure shows the SDK's error text in a top toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTopToast(R.mipmap.ic_pop_error, "发送失败", error, 0, null);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Jumps to the last row so the newest message stays visible.
        listView.setSelection(adapter.getCount() - 1);
    }

    private String getNick(String userId) {
        EaseUser easeUser = App.getApp().getEaseUser(userId);
        // asked.add returns false for an id already present. A user with no local record therefore
        // triggers at most one server query for the life of this activity, even though getView
        // calls this for every row.
        if (easeUser == null && asked.add(userId)) {
            new UserApi().getUserInfo(userId, this);
        }
        // Falls back to the raw user id until a local record exists.
        return easeUser != null ? easeUser.getNick() : userId;
    }

    /**
     * Adapter over the messages field, with one row per message and positions used as ids.
     */
    private class ChatMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; alignment, name and bubble colour are set again on every
            // call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_chat, parent, false);
            }
            EMMessage message = getItem(position);
            // Sent messages align right under the name 我 with an orange bubble. Received ones
            // align left under the sender's nickname with a grey bubble.
            boolean mine = message.direct == EMMessage.Direct.SEND;
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            TextView contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            nameTv.setText(mine ? "我" : getNick(message.getFrom()));
            contentTv.setBackgroundResource(mine ? R.color.light_orange : R.color.line_gray);
            if (message.getBody() instanceof LocationMessageBody) {
                contentTv.setText("[位置] " + ((LocationMessageBody) message.getBody()).getAddress());
            } else if (message.getBody() instanceof TextMessageBody) {
                contentTv.setText(((TextMessageBody) message.getBody()).getMessage());
            }
            return convertView;
        }
    }
}

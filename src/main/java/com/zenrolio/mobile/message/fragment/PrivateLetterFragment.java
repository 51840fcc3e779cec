/*
 * Lists the user's chat-SDK conversations, newest first, in a RecyclerView and opens ChatActivity
 * for the one tapped. The list, its sort and a fresh adapter are rebuilt on every onResume, so
 * returning from a chat shows the updated order. A receiver registered through MainActivity
 * redraws rows when nicknames or avatars arrive. The empty layout is toggled both from the freshly
 * loaded list and from the adapter's size callback.
 */
package com.zenrolio.mobile.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.message.activity.ChatActivity;
import com.zenrolio.mobile.message.adapter.PersonalLetterAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 私信：聊天会话列表，最近的在前
 */
public class PrivateLetterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<EMConversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_private_letter, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 取到聊天对象的昵称和头像后刷新列表
        ((MainActivity) getActivity()).registerLocalBroadcastReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs when the nickname or avatar broadcast arrives. The receiver is registered
                // through MainActivity's registerLocalBroadcastReceiver, so this fragment must be
                // hosted by MainActivity.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }, new IntentFilter("broadcast.refresh.im.avatar"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the SDK's conversation map values into a new list on each resume, so sorting
        // never reorders the map's own collection.
        conversations = new ArrayList<>(EMChatManager.getInstance().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Conversations without a last message count as time 0 and sink to the bottom.
                // Long.compare(timeB, timeA) gives descending order, so times 300, 100 and none
                // come out in that order.
                long timeA = a.getLastMessage() == null ? 0 : a.getLastMessage().getMsgTime();
                long timeB = b.getLastMessage() == null ? 0 : b.getLastMessage().getMsgTime();
                return Long.compare(timeB, timeA);
            }
        });
        // 布局前先切换空页面，列表删空时再由适配器通知
        if (conversations.isEmpty()) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
        }
        for (EMConversation conversation : conversations) {
            // Only one-to-one chats whose user has no local record are looked up. This runs on
            // every resume and does not remember earlier requests.
            if (conversation.getType() == EMConversation.EMConversationType.Chat
                    && App.getApp().getEaseUser(conversation.getUserName()) == null) {
                new UserApi().getUserInfo(conversation.getUserName(), getActivity());
            }
        }
        PersonalLetterAdapter adapter = new PersonalLetterAdapter(getActivity(), conversations);
        adapter.setOnAdapterSizeChangedListener(new PersonalLetterAdapter.OnAdapterSizeChangedListener() {
            @Override
            public void onChanged(int size) {
                if (size == 0) {
                    showEmptyLayout();
                } else {
                    hideEmptyLayout();
                }
            }
        });
        adapter.setOnItemClickListener(new PersonalLetterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EMConversation conversation) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("id", conversation.getUserName());
                // The chat.room flag tells ChatActivity to treat the id as a chat room instead of
                // deriving the type from the conversation.
                intent.putExtra("chat.room", conversation.getType() == EMConversation.EMConversationType.ChatRoom);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Shows another user's profile: a header with avatar, name, age, sex icon and follow counts above
 * a paged list of that user's posts. onCreate builds the header, registers result listeners on the
 * two API objects, then calls initData, which reads the "id" extra and requests the profile and
 * the first page of posts; onNewIntent repeats that for a new id. Callbacks fill the shared fields
 * userInfo, isBlacked and isAttend, which the follow button, the overflow dialog and post clicks
 * read later. Most actions do nothing until userInfo is set. On destroy the last loaded profile is
 * sent in a local broadcast.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.dynamic.adapter.UserInfoAdapter;
import com.zenrolio.mobile.dynamic.bean.UserInfo;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.message.activity.ChatActivity;
import com.zenrolio.mobile.my.activity.BoundGymActivity;
import com.zenrolio.mobile.my.activity.FollowerActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is then
     * notified, so it must never be reassigned.
     */
    private List<Dynamic> datas = new ArrayList<>();
    private UserInfoAdapter adapter;
    private DynamicApi api;
    /**
     * User id taken from the intent; used for post paging, the blacklist request and the report
     * screen, while header navigation uses userInfo.user_id instead.
     */
    private String id;
    /**
     * Page index for pull-up loading: initData and pull-down reset it to 0, and each pull-up
     * increments it before requesting, so after the initial page "0" the first pull-up asks for
     * "1".
     */
    private int currentPage = 0;
    private CircleImageView civAvatar;
    private TextView attendTv,chatTv, postNumTv, attendNumTv, fensNumTv, nameTv, ageTv, masterTv;
    /**
     * Null until the profile request succeeds; click handlers check it and return early while it
     * is null.
     */
    private UserInfo userInfo;
    private UserApi userApi;
    /**
     * True when the profile or the blacklist response reports "1"; it picks the label of the
     * blacklist entry in the overflow dialog.
     */
    private boolean isBlacked;
    /**
     * Request code for the report screen, matched in onActivityResult.
     */
    private static final int REQUEST_INPUT = 10031;
    /**
     * Follow flag as a string ("1" followed, otherwise not), kept in step with userInfo.isfollowed
     * and copied onto a post's author before opening its details.
     */
    private String isAttend;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initGoBack();
        userApi = new UserApi();
        // The dialog and its three entries are rebuilt on every tap, so the blacklist label always
        // reflects the current isBlacked.
        initRightView(R.mipmap.ic_more_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blackContent = getString(R.string.pull_to_blacklist);
                // When the user is already blacklisted, the entry shows this literal label instead
                // of the pull_to_blacklist string.
                if (isBlacked) {
                    blackContent = "取消黑名单";
                }
                final DialogFromBottom dialog = new DialogFromBottom(UserInfoActivity.this);
                dialog.setDialogParams(new DialogParams(getString(R.string.look_gym), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gym screen needs userInfo.gym_id, so nothing opens before the
                        // profile has loaded.
                        if (userInfo == null) {
                            return;
                        }
                        Intent intent = new Intent(UserInfoActivity.this, BoundGymActivity.class);
                        intent.putExtra("flag", "2");
                        intent.putExtra("gymId", userInfo.gym_id);
                        intent.putExtra("title", "所在健身房");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }), new DialogParams(blackContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogin()) {
                            if (userInfo == null) {
                                return;
                            }
                            // The chat SDK blacklist is changed first; if it throws, a toast shows
                            // the exception message and the server request is skipped.
                            try {
                                if (!isBlacked) {
                                    EMContactManager
                                            .getInstance()
                                            .addUserToBlackList(userInfo.user_id, false);
                                } else {
                                    EMContactManager
                                            .getInstance()
                                            .deleteUserFromBlackList(userInfo.user_id);
                                }
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                showTopToast(R.mipmap.ic_pop_error, null, e.getMessage(), 0, null);
                                dialog.dismiss();
                                return;
                            }
                            dialog.dismiss();
                            // isBlacked is not flipped here; it changes only when the server
                            // answer reaches the blacklist listener below.
                            userApi.blackUser(id);

                        }
                    }
                }), new DialogParams(getString(R.string.report), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting requires login; the report screen's result comes back to
                        // onActivityResult under REQUEST_INPUT.
                        if (isLogin()) {
                            dialog.dismiss();
                            Intent intent = new Intent(UserInfoActivity.this, ReportActivity.class);
                            intent.putExtra("id", id);
                            startActivityForResult(intent, REQUEST_INPUT);
                        }
                        // The dialog is dismissed whether or not the user is logged in.
                        dialog.dismiss();
                    }
                }));
            }
        });
        // The profile header is a separately inflated view handed to the adapter as its header, so
        // its views are looked up on that view, not on the activity.
        final PullToRefreshRecyclerView recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        adapter = new UserInfoAdapter(this, datas);
        api = new DynamicApi();
        View view = View.inflate(this, R.layout.common_person_head, null);
        chatTv = (TextView) view.findViewById(R.id.tv_chat);
        attendTv = (TextView) view.findViewById(R.id.tv_card);
        postNumTv = (TextView) view.findViewById(R.id.tv_post_num);
        attendNumTv = (TextView) view.findViewById(R.id.tv_following);
        fensNumTv = (TextView) view.findViewById(R.id.tv_follower);
        civAvatar = (CircleImageView) view.findViewById(R.id.iv_person);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        ageTv = (TextView) view.findViewById(R.id.tv_age);
        masterTv = (TextView) view.findViewById(R.id.tv_master);
        // Default label until the profile response sets the real follow state.
        attendTv.setText(getString(R.string.attend));
        chatTv.setVisibility(View.VISIBLE);
        view.findViewById(R.id.rl_ta_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(UserInfoActivity.this, DynamicListActivity.class);
                intent.putExtra("id", userInfo.user_id);
                intent.putExtra("title", "Ta的发布");
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl_following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (userInfo == null) {
                    return;
                }
                //Ta的关注
                intent.putExtra("id", userInfo.user_id);
                // The following list is opened with an empty flag, while the follower list below
                // passes "0"; the two lists differ only by this flag and the title.
                intent.putExtra("flag", "");
                intent.putExtra("title", "Ta的关注");
                intentActivity(FollowerActivity.class, intent);
            }
        });
        view.findViewById(R.id.rl_follower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (userInfo == null) {
                    return;
                }
                //Ta的粉丝
                intent.putExtra("id", userInfo.user_id);
                intent.putExtra("flag", "0");
                intent.putExtra("title", "Ta的粉丝");
                intentActivity(FollowerActivity.class, intent);
            }
        });
        //关注
        ((LinearLayout)attendTv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (userInfo == null) {
                        return;
                    }
                    // The toggle is optimistic: the label, background and userInfo.isfollowed flip
                    // before the request, then api.attend sends the new value, e.g. "1" becomes
                    // "0" and the button shows the attend label.
                    if ("1".equals(userInfo.isfollowed)) {
                        attendTv.setText(getString(R.string.attend));
                        ((LinearLayout)attendTv.getParent()).setBackgroundResource(R.drawable.selector_attention);
                        userInfo.isfollowed = "0";
                    } else {
                        attendTv.setText(getString(R.string.attended));
                        ((LinearLayout)attendTv.getParent()).setBackgroundResource(R.drawable.selector_disattention);
                        userInfo.isfollowed = "1";
                    }
                    // Mirrored into isAttend so post details opened later show the state just set
                    // here.
                    isAttend = userInfo.isfollowed;
                    api.attend(UserInfoActivity.this, userInfo.user_id, userInfo.isfollowed);
                }
            }
        });
        adapter.setHeader(view);
        recyclerView.getRefreshableView().setAdapter(adapter);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        //动态落地数据
        api.setOnUserDymanic(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    datas.addAll(data);
                    adapter.notifyDataSetChanged();
                    postNumTv.setText(errorReason);
                }
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                recyclerView.onRefreshComplete();
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts paging and uses the refresh request, whose answer goes to the
                // refresh listener that replaces the list instead of appending.
                currentPage = 0;
                api.refreshUserDynamic(id, "post/index");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                // Pull-up sends the incremented page number; its answer goes to the appending
                // listener above.
                api.getUserDynamic(id, String.valueOf(currentPage));
            }
        });
        adapter.setOnLoadMoreListener(new UserInfoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        adapter.setOnDynamicClickListener(new UserInfoAdapter.OnDynamicClickListener() {
            @Override
            public void onDynamicInfo(Dynamic dynamic) {
                Intent intent = new Intent(UserInfoActivity.this, DynamicInfoActivity.class);

                // Overwrites the follow flag on the clicked post's author, an object held in
                // datas, so the detail screen matches this screen's follow state.
                dynamic.author.isfollowed = isAttend;


                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                startActivity(intent);
            }
        });
        // Result of pull-down refresh: clears and refills the list, so it shows only the newest
        // page; currentPage was already reset to 0.
        api.setOnRefreshUserDynamicListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    datas.clear();
                    datas.addAll(data);
                    adapter.notifyDataSetChanged();
                    postNumTv.setText(errorReason);
                }
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                recyclerView.onRefreshComplete();
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        userApi.setOnUserListener(new OnDataListener<UserInfo>() {
            @Override
            public void onData(boolean isSuccess, UserInfo data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // Stored first because the follow, chat, gym and list click handlers all read
                    // userInfo.
                    userInfo = data;
                    IRequest.displayAvatar(civAvatar, data.logo);
                    nameTv.setText(data.nick);
                    // Both isblacked and isfollowed are compared with "1"; any other value counts
                    // as false.
                    isBlacked = data.isblacked.equals("1");
                    isAttend = data.isfollowed;

                    if (data.isfollowed.equals("1")) {
                        attendTv.setText(getString(R.string.attended));//已关注
                        ((LinearLayout)attendTv.getParent()).setBackgroundResource(R.drawable.selector_disattention);
                    }else {
                        attendTv.setText(getString(R.string.attend));//关注
                        ((LinearLayout)attendTv.getParent()).setBackgroundResource(R.drawable.selector_attention);
                    }
                    attendNumTv.setText(data.followings);
                    fensNumTv.setText(data.followers);
                    ageTv.setText(data.age + "岁");
                    // Any verify_type other than "0" shows the badge; it is never hidden again,
                    // even after onNewIntent loads another user.
                    if (!data.verify_type.equals("0")) {
                        masterTv.setVisibility(View.VISIBLE);
                    }
                    // Sex "1" shows the man icon, "2" the woman icon, and any other value clears
                    // the left drawable.
                    if ("1".equals(data.sex)) {
                        ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                .getDrawable(R.mipmap.ic_person_man), null, null, null);
                    } else if ("2".equals(data.sex)) {
                        ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
                                .getDrawable(R.mipmap.ic_person_women), null, null, null);
                    } else {
                        ageTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // The chat listener is attached only after the profile loads, because it needs
                    // userInfo.user_id.
                    chatTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isLogin()) {
                                // With an existing chat SDK session the chat opens directly;
                                // otherwise it logs in with the current user's id first and opens
                                // the chat only in onSuccess, while login errors and progress are
                                // ignored.
                                if (EMChat.getInstance().isLoggedIn()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("id", userInfo.user_id);
                                    intentActivity(ChatActivity.class, intent);
                                } else {
                                    EMChatManager.getInstance().login(CommData.getInstance().getMyId(), HUANXIN_PWD, new EMCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            Intent intent = new Intent();
                                            intent.putExtra("id", userInfo.user_id);
                                            intentActivity(ChatActivity.class, intent);
                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }
                                    });
                                }

                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        // On success isBlacked is set from the server's returned value ("1" means blacklisted) and
        // the server message is shown; on failure only the message is shown.
        userApi.setOnBlackUserListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                if (isSuccess) {
                    isBlacked = data.equals("1");
                    showTopToast(R.mipmap.ic_pop_ok, null, errorReason, 0, null);
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        // Shows the server message for the report request with a success or error icon.
        userApi.setOnReportListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                if (isSuccess) {
                    showTopToast(R.mipmap.ic_pop_ok, null, errorReason, 0, null);
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
            }
        });
        initData(getIntent());
    }

    /**
     * Reused by onNewIntent: clears the list and page counter, then sends the profile request and
     * page "0" for the new id; the list view updates only when the page response arrives.
     */
    private void initData(Intent intent) {
        datas.clear();
        currentPage = 0;
        id = intent.getStringExtra("id");
        userApi.getUserInfo(id);
        api.getUserDynamic(id, "0");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the last loaded profile, possibly null if it never arrived, so other screens can
        // refresh follow state.
        Intent intent = new Intent("broadcast.refresh.dynamic.status");
        intent.putExtra("user.local", userInfo);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful report result is handled; its "title" extra is shown as a success
        // toast.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INPUT) {
            showTopToast(R.mipmap.ic_pop_ok, null, data.getStringExtra("title"), 0, null);
        }
    }
}

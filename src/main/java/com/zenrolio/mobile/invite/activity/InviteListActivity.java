/*
 * Shows the invites received by the current user as a paged list in a pull-to-refresh
 * RecyclerView, loaded through InviteApi. A bottom dialog from the title-bar button lets the user
 * turn meetup invites on or off, or clear all invites. The initial load, pull-down and pull-up all
 * share currentPage: page 0 replaces the list, later pages are appended, and a failed pull-up
 * steps the page back. Tapping an item opens InviteInfoActivity for that invite. A local broadcast
 * "broadcast.join.success", which InvitePublishActivity sends after a successful publish, closes
 * this screen; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenrolio.mobile.invite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.InviteApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.invite.adapter.InviteListAdapter;
import com.zenrolio.mobile.invite.bean.ActiveListBean;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.my.bean.Creator;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends BaseActivity {

    protected PullToRefreshRecyclerView recyclerView;
    private InviteListAdapter adapter ;
    private List<ActiveListBean> activeListBeans = new ArrayList<>();
    /**
     * Zero-based page index sent with every list request; while it is 0 a successful response
     * replaces the list, any higher value appends to it.
     */
    private int currentPage = 0;
    private InviteApi api;
    private User user;
    /**
     * True when the cached user's pushyue_allow is "1"; initYueAllow re-reads it each time the
     * menu button is tapped.
     */
    private boolean isPushYue;
    private String id;
    /**
     * Closes this screen when a publish elsewhere succeeds, so the user does not come back to a
     * stale list.
     */
    private BroadcastReceiver joinSuccessReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        setTitle("邀请列表");
        initGoBack();
        init();
        joinSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               finish();
            }
        };
        // Registration here must stay paired with the unregister in onDestroy, or the manager
        // keeps a reference to the finished activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(joinSuccessReceiver,
                new IntentFilter("broadcast.join.success"));
    }

    private void init() {
        api = new InviteApi();
        initRightView(R.mipmap.ic_more_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reading the flag here lets the dialog label pick up a change made by an
                // earlier postInfo, which replaces the cached user.
                initYueAllow();
                String blackContent = getString(R.string.close_yue_invite);
                        // When invites are off, the label becomes "enable fitness-meetup invites";
                        // otherwise it uses the close_yue_invite resource.
                        if (!isPushYue) {
                            blackContent="开启约健身邀请";
                        }
                DialogFromBottom dialog = new DialogFromBottom(InviteListActivity.this);
                dialog.setDialogParams(
                        new DialogParams(blackContent, R.color.black,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the opposite of the current state: "0" when
                                        // invites are on, "1" when off. The dialog closes at once,
                                        // without waiting for the request.
                                        if (isPushYue) {
                                            postInfo("0");
                                        }else{
                                            postInfo("1");
                                        }
                                        dialog.dismiss();
                                    }
                                }),
                        new DialogParams("清空", R.color.black,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After a successful clear, the page resets to 0 so
                                        // getActive replaces the list with what the server now
                                        // returns. The dialog is dismissed on success, failure and
                                        // error alike.
                                        api.clearInvite(new OnDataListener<String>() {
                                            @Override
                                            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                                                if (isSuccess) {
                                                    showTopToast(R.mipmap.ic_pop_ok,"提示","操作成功", 0, null);
                                                    currentPage = 0;
                                                    getActive();
                                                }
                                                dialog.dismiss();
                                            }
                                            @Override
                                            public void onError(String code) {
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                }));
            }

        });
        // The pull-to-refresh wrapper hosts the real RecyclerView, so the layout manager and
        // adapter go onto getRefreshableView(), not onto the wrapper.
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.lv_guanzhu);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteListAdapter(InviteListActivity.this,activeListBeans);
        recyclerView.getRefreshableView().setAdapter(adapter);
        adapter.setOnItemClickListener(new InviteListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String id, Creator creator, boolean isJoin,String yuetype) {
                        Intent intent = new Intent();
                        // Packs the item's creator, id and type into a NearbyUser for the detail
                        // screen; "flag.invite" 0 is passed with it.
                        NearbyUser nearbyUser = new NearbyUser(creator, id, yuetype);
                        intent.putExtra("invite.bean", nearbyUser);
                        intent.putExtra("flag.invite", 0);
                        intentActivity(InviteInfoActivity.class, intent);
                    }
                });
        // Loads page 0 and installs the pull listeners, which exist only after this first
        // getActive call.
        getActive();
    }

    private void initYueAllow() {
        user = CommData.getInstance().getUser();
        // Comparing from the literal keeps a null pushyue_allow from throwing and treats it as
        // off.
        if ("1".equals(user.pushyue_allow)) {
            isPushYue=true;
        }else{
            isPushYue=false;
        }
    }

    /**
     * Writes pushyue_allow ("0" or "1") through the "user/update" request. On success the returned
     * user replaces the one in CommData and is cached under "user.local", so the next initYueAllow
     * sees the new value. A network error only shows an "operation failed" toast.
     */
    private void postInfo(String on) {
        String url =  "https://m.fitapp.example/index.php";
        RequestParams params = new RequestParams("user/update");
        params.put("pushyue_allow", on);
        IRequest.post(this, url, User.class,params, "update", new RequestJsonListener<User>() {
            @Override
            public void requestSuccess(boolean isSuccess, User result, String errorMessage) {
                if (isSuccess) {
                    showTopToast(R.mipmap.ic_pop_ok,"提示","操作成功", 0, null);
                    CommData.getInstance().setUser(result);
                    ACache.get(getCacheDir()).put("user.local",result);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                Toast.makeText(InviteListActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the current page, then installs the pull-down and pull-up listeners. Each call
     * replaces the listeners set by the previous call, so the clear action can call this again
     * without stacking them.
     */
    private void getActive(){
                api.getInviteList("16047",currentPage, new OnListListener<ActiveListBean>() {
                    @Override
                    public void onList(boolean isSuccess, List<ActiveListBean> data, int errorCode, String errorReason) {
                        if (isSuccess) {
                            // Example: page 0 returns 10 items, so the list holds 10. A pull-up
                            // fetches page 1 with 10 more, giving 20. A pull-down resets to page 0
                            // and clears the list back to the newest 10.
                            if (currentPage == 0) {
                                activeListBeans.clear();
                                activeListBeans.addAll(data);
                            } else {
                                activeListBeans.addAll(data);
                            }
                        }else{
                            activeListBeans.addAll(data);
                        }
                        // The adapter is told to redraw after the list changes, and the refresh
                        // spinner is stopped on both the data and the error path.
                        adapter.notifyDataSetChanged();
                        recyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onError(String code) {
                        // An error leaves the list and the page unchanged and only ends the
                        // refresh animation.
                        recyclerView.onRefreshComplete();
                    }
                });

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page resets before the request, so the response callback sees 0 and replaces
                // the list instead of appending to it.
                currentPage =0;
                api.getInviteList("16047",currentPage, new OnListListener<ActiveListBean>() {
                    @Override
                    public void onList(boolean isSuccess, List<ActiveListBean> data, int errorCode, String errorReason) {
                        if (isSuccess) {
                            if (currentPage == 0) {
                                activeListBeans.clear();
                                activeListBeans.addAll(data);
                            } else {
                                activeListBeans.addAll(data);
                            }
                        }else{
                            activeListBeans.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onError(String code) {
                        recyclerView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page increments before the request, so the callback sees a non-zero page and
                // appends.
                currentPage++;
                api.getInviteList("16047",currentPage, new OnListListener<ActiveListBean>() {
                    @Override
                    public void onList(boolean isSuccess, List<ActiveListBean> data, int errorCode, String errorReason) {
                        if (isSuccess) {
                            if (currentPage == 0) {
                                activeListBeans.clear();
                                activeListBeans.addAll(data);
                            } else {
                                activeListBeans.addAll(data);
                            }
                        }else{
                            activeListBeans.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onError(String code) {
                        // Rolls back the increment so the next pull-up asks for the same page
                        // again. For example, if page 2 fails, currentPage returns to 1 and the
                        // next pull-up requests page 2 again.
                        currentPage--;
                        recyclerView.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(joinSuccessReceiver);
    }

}

/*
 * Shows the signed-in user's blacklist as a pull-to-refresh list, with a header button that
 * switches between editing and viewing. Loading runs through getFollowing, whose response listener
 * replaces the list on page 0 and appends on later pages, then notifies the adapter. Edit mode is
 * held in two places that must agree: isEdit, and the isdelete flag on every loaded entry.
 * Removing an entry goes through the chat SDK and then the server, and a successful server reply
 * reloads page 0.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.my.adapter.BlackListAdapter;
import com.zenrolio.mobile.my.bean.FollowerBean;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {
    protected PullToRefreshRecyclerView recyclerView;

    /**
     * The adapter gets this list by reference, so the list is changed in place with clear and
     * addAll and then notifyDataSetChanged, never replaced.
     */
    private List<FollowerBean> followerBeans = new ArrayList<>();
    private BlackListAdapter adapter;
    /**
     * Lets entries that arrive while editing get isdelete set too, so new pages match the entries
     * already shown.
     */
    private boolean isEdit = false;
    /**
     * Page index for the next request: pull-down resets it to 0 and pull-up increments it.
     */
    private int currentPage = 0;
    private UserApi api;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        init();
        getFollowing();
    }

    private void init() {
        setTitle("黑名单");
        initGoBack();
        api = new UserApi();
        // The user's own id from the disk cache, sent as the owner of the requested list.
        id = ACache.get(getCacheDir()).getAsString("id");
        // Entering edit mode flags every current entry, sets isEdit, redraws, and then swaps the
        // button to its done form through initRight(1).
        initRightTextView("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < followerBeans.size(); i++) {
                    followerBeans.get(i).isdelete = true;
                }
                isEdit = true;
                adapter.notifyDataSetChanged();
                initRight(1);
            }
        });
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.lv_guanzhu);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter(this, followerBeans);
        recyclerView.getRefreshableView().setAdapter(adapter);
        // Runs after the adapter exists, because it installs the item listener on that adapter.
        doBlack();
    }

    /**
     * Rebinds the header button by mode: 1 gives the button that leaves edit mode, and any other
     * value gives the one that enters it. Each click handler calls initRight with the other mode,
     * so the button alternates on every tap.
     */
    private void initRight(int mode) {
        if (mode == 1) {
            initRightTextView("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < followerBeans.size(); i++) {
                        followerBeans.get(i).isdelete = false;
                    }
                    isEdit = false;
                    adapter.notifyDataSetChanged();
                    initRight(2);
                }
            });
        } else
            initRightTextView("编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < followerBeans.size(); i++) {
                        followerBeans.get(i).isdelete = true;
                    }
                    isEdit = true;
                    adapter.notifyDataSetChanged();
                    initRight(1);
                }
            });
    }

    private void doBlack() {
        adapter.setOnItemClickListener(new BlackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String gymId) {

            }

            @Override
            public void onPicClick(String id) {
                // Tapping one's own avatar opens personal settings. Any other id opens that user's
                // profile, with the id passed as the "id" extra.
                if (id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intentActivity(UserInfoActivity.class, intent);
                }

            }

            @Override
            public void onAttend(String id) {
                // An EaseMobException from the SDK is only printed, and the server request below
                // is still sent.
                try {
                    EMContactManager.getInstance().deleteUserFromBlackList(id);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // The listener is set again on each tap before blackUser runs, and a successful
                // reply reloads from page 0 through getFollowing.
                api.setOnBlackUserListener(new OnDataListener<String>() {
                    @Override
                    public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                        if (isSuccess) {
                            getFollowing();
                        }

                    }

                    @Override
                    public void onError(String code) {

                    }
                });
                api.blackUser(id);

            }
        });
    }

    private void getFollowing() {
        api.setOnFollowingListener(new OnDataListener<List<FollowerBean>>() {
            @Override
            public void onData(boolean isSuccess, List<FollowerBean> data, int errorCode, String errorReason) {
                // Only a successful response while on page 0 replaces the list. A successful later
                // page is appended.
                if (isSuccess && currentPage == 0) {
                    if (isEdit) {
                        followerBeans.clear();
                        followerBeans.addAll(data);
                        for (int i = 0; i < followerBeans.size(); i++) {
                            followerBeans.get(i).isdelete = true;
                        }
                    } else {
                        followerBeans.clear();
                        followerBeans.addAll(data);
                    }

                } else if (isSuccess) {
                    if (isEdit) {
                        followerBeans.addAll(data);
                        for (int i = 0; i < followerBeans.size(); i++) {
                            followerBeans.get(i).isdelete = true;
                        }
                    } else
                        followerBeans.addAll(data);
                }
                adapter.notifyDataSetChanged();
                recyclerView.onRefreshComplete();

            }

            @Override
            public void onError(String code) {
                recyclerView.onRefreshComplete();
            }
        });
        // The first load always resets to page 0, so its response replaces the list.
        currentPage = 0;
        // Every load uses the cached id and passes the "1" argument unchanged.
        api.getFollowering(id, "1", 0);

        // Registered after the first request. Pull-down reloads page 0, and pull-up asks for the
        // next page. For example, after two pull-ups currentPage is 2 and that page's entries are
        // appended.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                api.getFollowering(id, "1", currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                api.getFollowering(id, "1", currentPage);
            }

        });
    }

}

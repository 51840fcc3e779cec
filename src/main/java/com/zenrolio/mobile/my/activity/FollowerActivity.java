/*
 * Shows a paged list of users in a pull-to-refresh list, loaded either from DynamicApi's like list
 * when the "flag" extra is "likeUserList" or from UserApi's following list otherwise. onCreate
 * picks the loader once, after init has read the extras. init also creates the adapter and,
 * through initAction, the DynamicApi the like-list loader uses. Both loaders share currentPage and
 * followerBeans: pull-down resets the page to 0 and replaces the list, pull-up moves to the next
 * page and appends, and a failed page steps currentPage back. Tapping an item opens either the
 * user's own settings screen or another user's profile.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.camera.util.CameraManager;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.my.adapter.FollowerAdapter;
import com.zenrolio.mobile.my.bean.FollowerBean;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FollowerActivity extends BaseActivity {

    protected PullToRefreshRecyclerView recyclerView;
    private List<FollowerBean> followerBeans = new ArrayList<>();
    private FollowerAdapter adapter;
    private UserApi api;
    /**
     * Zero-based page index shared by the first load and both pull directions. Callbacks read it
     * to decide between replacing and appending.
     */
    private int currentPage = 0;
    /**
     * Replaced in init by the "flag" extra. It selects the loader, is sent to the following API,
     * and when "0" makes getFollowing keep a blank trailing entry.
     */
    private String flag = "";
    private String id;
    private DynamicApi dynamicApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        init();
        // Runs after init, so the comparison sees the extra's value rather than the initial empty
        // string.
        if (flag.equals("likeUserList")) {
            getLikeUserList();
        } else {
            getFollowing();
        }
    }

    private void getLikeUserList() {
        // One listener serves the initial request and both pull directions. The value of
        // currentPage at callback time decides whether results replace or extend the list.
        OnListListener<FollowerBean> refreshListener = new OnListListener<FollowerBean>() {
            @Override
            public void onList(boolean isSuccess, List<FollowerBean> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // Page 0 means a fresh load or a pull-down, so old rows are dropped. For
                    // example, 20 rows shown, pull-down returns 15, and 15 rows remain. A pull-up
                    // to page 1 appends instead.
                    if (currentPage == 0) {
                        followerBeans.clear();
                    }
                    followerBeans.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                // Called whether or not the request succeeded, so the refresh indicator always
                // stops.
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                recyclerView.onRefreshComplete();
                // Undoes the increment made by pull-up. For example, page 2 becomes 3, the request
                // fails, and the page returns to 2, so the next pull-up asks for page 3 again. The
                // guard keeps the page from going below 0.
                if (currentPage > 0) {
                    currentPage--;
                }
            }
        };
        // The first request for page 0 goes out before the refresh listener is attached. The page
        // number is sent as a string.
        dynamicApi.getUserLikeList(id,String.valueOf(currentPage),refreshListener);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                dynamicApi.getUserLikeList(id, String.valueOf(currentPage), refreshListener);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is incremented before the request. onError rolls it back if the page
                // fails to load.
                currentPage++;
                dynamicApi.getUserLikeList(id,String.valueOf(currentPage),refreshListener);
            }
        });
    }

    /**
     * Reads the title, flag and id extras, then binds the adapter. It must run before either
     * loader, because those need id, flag, adapter and dynamicApi.
     */
    private void init() {
        initGoBack();
        String title = getIntent().getStringExtra("title");
        flag = getIntent().getStringExtra("flag");
        id = getIntent().getStringExtra("id");
        setTitle(title);

        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.lv_guanzhu);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list instance that the callbacks clear and fill in place.
        // notifyDataSetChanged then shows the changes without a new adapter.
        adapter = new FollowerAdapter(this, followerBeans);
        recyclerView.getRefreshableView().setAdapter(adapter);
        // Called last because it attaches listeners to the adapter created just above.
        initAction();
    }

    private void initAction() {
        // getLikeUserList relies on this instance, which is why onCreate calls init before
        // loading.
        dynamicApi = new DynamicApi();
        adapter.setOnItemClickListener(new FollowerAdapter.OnItemClickListener() {
            @Override
            public void onCameraClick() {
                CameraManager.getInst().openNewAlbum(FollowerActivity.this);
            }

            @Override
            public void onPicClick(String id) {
                // Compares the tapped user id with the logged-in user's id from CommData, so
                // tapping yourself opens settings instead of a profile.
                if (id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intentActivity(UserInfoActivity.class,intent);
                }
            }

            @Override
            public void onAttend(String id, String action) {
                // Follow and unfollow requests are sent only when isLogin passes.
                if (isLogin()) {
                    dynamicApi.attend(FollowerActivity.this, id, action);
                }
            }

        });
        dynamicApi.setOnAttendListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
            }

            @Override
            public void onError(String code) {
            }
        });
    }


    private void getFollowing() {
        api = new UserApi();
        api.setOnFollowingListener(new OnDataListener<List<FollowerBean>>() {
            @Override
            public void onData(boolean isSuccess, List<FollowerBean> data, int errorCode, String errorReason) {
                // On page 0 the list is rebuilt. With flag "0", an empty FollowerBean is added as
                // the last row.
                if (isSuccess && currentPage == 0) {
                    followerBeans.clear();
                    followerBeans.addAll(data);
                    if ("0".equals(flag)) {
                        followerBeans.add(new FollowerBean());
                    }
                } else if (isSuccess) {
                    // On later pages the blank trailing row is removed before appending and added
                    // again afterwards, so exactly one stays at the end. For example, 10 users
                    // plus the blank row make 11; page 1 brings 10 more, giving 10, then 20, then
                    // 21.
                    if ("0".equals(flag) && !followerBeans.isEmpty()) {
                        followerBeans.remove(followerBeans.size() - 1);
                    }
                    followerBeans.addAll(data);
                    if ("0".equals(flag)) {
                        followerBeans.add(new FollowerBean());
                    }
                }
                // Refreshes the list and stops the indicator even when isSuccess is false.
                adapter.notifyDataSetChanged();
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                recyclerView.onRefreshComplete();
                if (currentPage > 0) {
                    currentPage--;
                }
            }
        });
        // The flag is passed to the server along with the id and page, so the same call can serve
        // different list types.
        api.getFollowering(id, flag, currentPage);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                api.getFollowering(id, flag, currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                api.getFollowering(id, flag, currentPage);
            }
        });
    }
}

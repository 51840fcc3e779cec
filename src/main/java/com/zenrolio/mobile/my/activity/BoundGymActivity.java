/*
 * Shows a gym's profile header with its paged posts, and lets the user bind to or unbind from that
 * gym. The "flag" extra sets the mode: "1" offers unbinding; "2" decides from the login state and
 * the user's current gym; any other value offers binding and keeps the passed username, password
 * and id for the next screen. updateInfo fills the header from the gym info request and loads page
 * 0 of posts, and pull-to-refresh then pages through the posts with currentPage. The bind button
 * calls postInfo, which saves the new gym_id on the server and caches the returned user. A local
 * login-success broadcast closes the screen.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.dynamic.activity.CommUserListActivity;
import com.zenrolio.mobile.dynamic.activity.DynamicInfoActivity;
import com.zenrolio.mobile.dynamic.adapter.UserInfoAdapter;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.bean.GymInfoBean;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BoundGymActivity extends BaseActivity {


    private DynamicApi api;
    private PullToRefreshRecyclerView recyclerView;
    private List<Dynamic> datas = new ArrayList<>();
    private UserInfoAdapter adapter;
    private CircleImageView civAvatar;
    private TextView nameTv;
    private TextView postNumTv;
    private TextView fensNumTv;
    private TextView attendNumTv;
    private TextView attendTv;
    private TextView chatTv;
    private RelativeLayout rl_follower;
    private RelativeLayout rl_following;
    private View v_follower;
    /**
     * Page of posts last requested. A failed later page steps it back, so the next pull-up asks
     * for that page again.
     */
    private int currentPage = 0;
    private String id;
    private UserApi userApi;
    private LinearLayout ll_bound_gym;
    private TextView tv_following;
    private TextView tv_age;
    private TextView tv_release;
    private TextView tv_following_text;
    private User user = CommData.getInstance().getUser();
    private String flag;
    private String gymId;
    private String username;
    private String password;
    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        init();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // Only local broadcasts with the action "broadcase.login.success" reach this receiver, and
        // each of them finishes the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("broadcase.login.success"));
    }

    private void init() {
        userApi = new UserApi();
        api = new DynamicApi();
        flag = getIntent().getStringExtra("flag");
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default bind-a-gym title.
        if (TextUtils.isEmpty(title)) {
            title = "绑定健身馆";
        }
        setTitle(title);
        initGoBack();
        gymId = getIntent().getStringExtra("gymId");
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        adapter = new UserInfoAdapter(this, datas);
        // Header views are looked up on this inflated layout, not on the activity, because the
        // layout is attached to the adapter as the list header further down.
        View view = View.inflate(this, R.layout.common_person_head, null);
        chatTv = (TextView) view.findViewById(R.id.tv_chat);
        attendTv = (TextView) view.findViewById(R.id.tv_card);
        postNumTv = (TextView) view.findViewById(R.id.tv_post_num);
        attendNumTv = (TextView) view.findViewById(R.id.tv_following);
        fensNumTv = (TextView) view.findViewById(R.id.tv_follower);
        civAvatar = (CircleImageView) view.findViewById(R.id.iv_person);
        rl_follower = (RelativeLayout) view.findViewById(R.id.rl_follower);
        rl_following = (RelativeLayout) view.findViewById(R.id.rl_following);
        v_follower = view.findViewById(R.id.v_follower);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        ll_bound_gym = (LinearLayout) view.findViewById(R.id.ll_bound_gym);
        tv_following = (TextView) view.findViewById(R.id.tv_following);
        // A missing gymId or "0" means no gym, so the bind label is hidden and a placeholder name
        // is shown. gymId is still passed unchanged to the requests below.
        if (gymId == null || (gymId != null && gymId.equals("0"))) {
            attendTv.setVisibility(View.GONE);
            nameTv.setText("非健身馆用户");
        }

        // Opens this gym's member list, passing gymId as the "id" extra with flag "2".
        rl_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", gymId);
                intent.putExtra("flag", "2");
                intent.putExtra("title", "健身馆成员");
                intentActivity(FollowerActivity.class, intent);
            }
        });

        if (flag != null && "1".equals(flag)) {
            ll_bound_gym.setBackgroundResource(R.drawable.selector_disattention);
            attendTv.setText(getString(R.string.unbound));

        } else if (flag != null && "2".equals(flag)) {
            // In mode "2" with no stored own id, the button offers binding. With an id, it offers
            // unbinding only when the user's gym_id already equals gymId.
            if (TextUtils.isEmpty(CommData.getInstance().getMyId())) {
                ll_bound_gym.setBackgroundResource(R.drawable.selector_attention);
                attendTv.setText(getString(R.string.bound));
            } else if (CommData.getInstance().getUser().gym_id.equals(gymId)) {
                ll_bound_gym.setBackgroundResource(R.drawable.selector_disattention);
                attendTv.setText(getString(R.string.unbound));
            } else {
                ll_bound_gym.setBackgroundResource(R.drawable.selector_attention);
                attendTv.setText(getString(R.string.bound));
            }
        } else {
            // Only this mode reads the sign-up details, which postInfo forwards unchanged to the
            // next screen.
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            id = getIntent().getStringExtra("id");
            ll_bound_gym.setBackgroundResource(R.drawable.selector_attention);
            attendTv.setText(getString(R.string.bound));

        }

        tv_release = (TextView) view.findViewById(R.id.tv_release);
        tv_following_text = (TextView) view.findViewById(R.id.tv_following_text);
        // The follower section of the shared header layout is hidden for gyms.
        rl_follower.setVisibility(View.GONE);
        v_follower.setVisibility(View.GONE);
        ll_bound_gym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postInfo();
            }
        });

        updateInfo();
        adapter.setHeader(view);
        recyclerView.getRefreshableView().setAdapter(adapter);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        // Pull-down restarts at page 0 and pull-up requests the next page. Both replies arrive in
        // the listener set in updateInfo.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage = 0;
                api.getGymDynamic(gymId, currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                api.getGymDynamic(gymId, currentPage);
            }

        });

        adapter.setOnDynamicClickListener(new UserInfoAdapter.OnDynamicClickListener() {
            @Override
            public void onDynamicInfo(Dynamic dynamic) {
                Intent intent = new Intent(BoundGymActivity.this, DynamicInfoActivity.class);
                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                startActivity(intent);
            }
        });

    }

    /**
     * Does nothing unless isLogin() returns true. gym_id "0" is sent in mode "1" or when the
     * user's current gym equals gymId, so pressing the button on one's own gym unbinds; otherwise
     * gymId is sent to bind. For example, a user with gym_id "7" viewing gymId "9" in mode "2"
     * sends "9".
     */
    private void postInfo() {
        if (isLogin()) {
            String url = "https://m.fitness-app.example/index.php";
            RequestParams params = new RequestParams("user/update");
            if (flag != null && "1".equals(flag)) {
                params.put("gym_id", "0");
            } else if (CommData.getInstance().getUser().gym_id.equals(gymId)) {
                params.put("gym_id", "0");
            } else {
                params.put("gym_id", gymId);
            }
            IRequest.post(this, url, User.class, params, "保存信息", new RequestJsonListener<User>() {
                @Override
                public void requestSuccess(boolean isSuccess, User result, String errorMessage) {
                    if (isSuccess) {
                        // The returned user replaces the one in memory and is also written to the
                        // disk cache under "user.local".
                        CommData.getInstance().setUser(result);
                        ACache.get(getCacheDir()).put("user.local", result);
                        // In modes "1" and "2", an app-scoped "broadcast" intent carries the updated
                        // user and the screen closes. Otherwise the flow continues to the
                        // recommended-users list with r=3 and stays open.
                        if (flag != null && ("1".equals(flag) || "2".equals(flag))) {
                            Intent intent = new Intent("broadcast");
                            intent.putExtra("user", result);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(BoundGymActivity.this, CommUserListActivity.class);
                            intent.putExtra("r", 3);
                            intent.putExtra("title", getString(R.string.recommend_user));
                            intent.putExtra("username", username);
                            intent.putExtra("password", password);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void requestError(VolleyError e) {

                }
            });
        }


    }

    /**
     * Fires two independent requests: gym info for the header, and page 0 of the gym's posts. Both
     * write postNumTv, so whichever reply arrives later decides the post count shown.
     */
    private void updateInfo() {
        userApi.setOnGymListener(new OnDataListener<GymInfoBean>() {
            @Override
            public void onData(boolean isSuccess, GymInfoBean data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // The header reuses person-profile views: the address goes into the age view,
                    // and the follow labels are renamed to posts and members.
                    IRequest.displayAvatar(civAvatar, data.logo);
                    nameTv.setText(data.name);
                    tv_age.setText(data.addr);
                    tv_following.setText(data.users);
                    tv_release.setText("动态");
                    tv_following_text.setText("成员");
                    postNumTv.setText(data.posts);
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        userApi.getGymInfo(gymId);

        api.setOnGymDymanic(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int errorCode, String errorReason) {
                // Only a successful response while on page 0 replaces datas, and its count of
                // posts goes into the post count. A successful later page is appended.
                if (isSuccess && currentPage == 0) {
                    datas.clear();
                    datas.addAll(data);
                    postNumTv.setText(errorReason);
                } else if (isSuccess) {
                    datas.addAll(data);
                } else if (currentPage > 0) {
                    currentPage--;
                }
                recyclerView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code) {
                // Same rollback as a failed reply, so a network error on page 2 leaves currentPage
                // at 1.
                if (currentPage > 0) {
                    currentPage--;
                }
                recyclerView.onRefreshComplete();
            }
        });
        // The first load passes 0 directly. Since currentPage also starts at 0, its reply takes
        // the replace branch.
        api.getGymDynamic(gymId, 0);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no further broadcasts reach this screen once
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}

/*
 * Shows a list of users whose source is picked by an int mode passed in the starting Intent. The
 * mode gives either users to find, with a header of share, contacts and scan actions, or nearby
 * masters around the cached location, or recommended users after sign-up, with a finish button
 * that completes login. Each mode registers a DynamicApi listener that appends results to the
 * users list the adapter already holds, then starts the request. A LocalBroadcastManager receiver
 * closes the screen on login success, and onDestroy unregisters it and broadcasts a dynamic-status
 * refresh.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.adapter.CommUserListAdapter;
import com.zenrolio.mobile.dynamic.bean.Post;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommUserListActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Shared by reference with the adapter: listeners append here and call notifyDataSetChanged
     * instead of handing over a new list, and nothing in this class removes entries.
     */
    private List<User> users = new ArrayList<>();
    private CommUserListAdapter adapter;
    /**
     * Filled from the Intent only in recommend-user mode; the finish button persists id and
     * username.
     */
    private String username;
    private String password;
    private String id;
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver receiver;
    private DynamicApi api;
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_found);
        initGoBack();
        String title = getIntent().getStringExtra(BaseConfig.TITLE);
        setTitle(title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new CommUserListAdapter(this, users);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View view = null;
        api = new DynamicApi();
        // The mode is read from the extra keyed by BaseConfig.ACTION and defaults to
        // FLAG_FOUND_USER (0). Any value without a case, such as FLAG_NEARBY_GYM (2), loads
        // nothing and leaves the row callbacks unset.
        int flag = getIntent().getIntExtra(BaseConfig.ACTION, BaseConfig.FLAG_FOUND_USER);
        switch (flag) {
            case BaseConfig.FLAG_FOUND_USER:
                // Only this mode inflates a header; it is handed to initAction so its share,
                // contacts and scan rows get click handlers.
                view = View.inflate(this, R.layout.header_user_fond, null);
                adapter.setHeader(view);
                api.setOnFoundUserListener(new OnListListener<User>() {
                    @Override
                    public void onList(boolean isSuccess, List<User> datas, int code, String message) {
                        // Results are appended only on success; errors are ignored, leaving the
                        // list as it was.
                        if (isSuccess){
                            users.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                api.getFoundUser();
                initAction(view);
                break;
            case BaseConfig.FLAG_NEARBY_MASTER://附近的按摩师列表
                api.setOnNearByMaster(new OnListListener<User>() {
                    @Override
                    public void onList(boolean isSuccess, List<User> datas, int code, String message) {
                        if (isSuccess){
                            users.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
                // Latitude and longitude come from the ACache entries under LATITUDE and
                // LONGITUDE, so the query uses whatever location was cached before this screen
                // opened.
                String lat = ACache.get(this).getAsString(BaseConfig.LATITUDE);
                String lng = ACache.get(this).getAsString(BaseConfig.LONGITUDE);
                api.getNearByMaster("4", "20", "2", lat, lng);
                initAction(null);
                break;
            case BaseConfig.FLAG_RECOMMEND_USER://推荐用户列表
                username = getIntent().getStringExtra(BaseConfig.USERNAME);
                password = getIntent().getStringExtra(BaseConfig.PASSWORD);
                id = getIntent().getStringExtra(BaseConfig.ID);
                // Finishing saves id to the cache and username to preferences, and starts
                // MainActivity with FLAG_ACTIVITY_CLEAR_TASK. It then sends the login-success
                // broadcast, which this activity's own receiver answers by finishing.
                initRightTextView("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ACache.get(getCacheDir()).put(BaseConfig.ID, id);
                        PreferencesUtils.putString(CommUserListActivity.this, BaseConfig.USERNAME, username);
                        Intent i = new Intent(CommUserListActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        Intent intent = new Intent(BaseConfig.BROADCASE_LOGIN_SUCCESS);
                        LocalBroadcastManager.getInstance(CommUserListActivity.this).sendBroadcast(intent);
                    }
                });
                api.setOnRecommendUserListener(new OnListListener<User>() {
                    @Override
                    public void onList(boolean isSuccess, List<User> datas, int code, String message) {
                        users.addAll(datas);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                api.getRecommendUser();
                initAction(null);
                break;
        }
        // Closes the screen on any login-success broadcast, including the one its own finish
        // button sends.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BaseConfig.BROADCASE_LOGIN_SUCCESS));
    }

    /**
     * Installs the row callbacks on the adapter and a follow listener on api. Header clicks are
     * wired only when a header view is passed, which happens only in found-user mode.
     */
    private void initAction(View view) {
        adapter.setOnActionListener(new CommUserListAdapter.OnActionListener() {
            @Override
            public void onAvatar(String id) {
                Intent intent = new Intent(CommUserListActivity.this, UserInfoActivity.class);
                intent.putExtra(BaseConfig.ID, id);
                startActivity(intent);
            }

            @Override
            public void onAttend(String id, String type){
                // The outcome of a follow request reaches only the empty attend listener set
                // below.
                api.attend(CommUserListActivity.this, id, type);
            }

            @Override
            public void onImage(Post post) {
                Intent intent = new Intent(CommUserListActivity.this, DynamicInfoActivity.class);
                intent.putExtra(BaseConfig.ID, post.post_id);
                // The detail screen gets both the post id and a Dynamic built from the post's id,
                // type, content and image.
                Dynamic dynamic = new Dynamic(post.post_id, post.post_type, post.content, post.image);
                intent.putExtra(BaseConfig.DYNAMIC, dynamic);
                startActivity(intent);
            }
        });

        api.setOnAttendListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean issuccess, String data, int code, String errmsg) {

            }

            @Override
            public void onError(String error) {

            }
        });
        // A null view, as passed by the nearby and recommend modes, skips the header wiring.
        if (view != null) {
            view.findViewById(R.id.rl_wechat_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareToFriends(Wechat.NAME, CommUserListActivity.this);
                }
            });
            view.findViewById(R.id.rl_qq_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareToFriends(QQ.NAME, CommUserListActivity.this);
                }
            });
            view.findViewById(R.id.rl_mobile_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(ContactActivity.class);
                }
            });
            view.findViewById(R.id.rl_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(CaptureActivity.class);
                }
            });
        }
    }

    private void getNearByGym() {
        String lat = ACache.get(this).getAsString(BaseConfig.LATITUDE);
        String lng = ACache.get(this).getAsString(BaseConfig.LONGITUDE);
        api.getNearByGym(lat, lng, new OnListListener<Gym>() {
            @Override
            public void onList(boolean isSuccess, List<Gym> datas, int code, String message) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The three PlatformActionListener callbacks are empty, so share completion, errors and
     * cancellation cause no action here.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the receiver is unregistered, a BROADCAST_REFRESH_DYNAMIC_STATUS broadcast goes
        // out on every destroy, whatever the mode and whether or not anything changed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        Intent intent = new Intent(BaseConfig.BROADCAST_REFRESH_DYNAMIC_STATUS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}

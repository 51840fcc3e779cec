/*
 * Shows the welcome screen and decides where the user goes next. A username saved in preferences
 * counts as signed in. In that case it preloads museum and recommended posts through DynamicApi,
 * chat groups and conversations and the profile, and logs into the chat server; otherwise it posts
 * LOGIN after 2000 ms. A START message is queued for 5000 ms as a fallback. MyHandler holds the
 * activity weakly: it turns START into MainActivity when both a username and a cached user.local
 * exist, turns LOGIN into SelectLoginActivity, and opens MainActivity on any message once every
 * ResourceInit flag is set.
 */
package com.zenrolio.mobile.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.HomeBean;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.activity.SelectLoginActivity;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashActivity extends BaseActivity {


    /**
     * Delay of the first START message posted in onCreate; a successful profile load replaces it
     * with one due 3000 ms later.
     */
    private static final int MAX_DELAY_MILLIS = 5000;
    private UserApi userApi;
    private String phone;
    /**
     * START is carried in arg1 while LOGIN is carried in what, matching how each one is sent;
     * MyHandler reads them the same way.
     */
    private static final int START = 1;
    private static final int LOGIN = 2;
    private static final int GETUSER = 3;
    /**
     * Readiness flags set by the fetch callbacks and read by MyHandler on every message.
     */
    private ResourceInit resourceInit = new ResourceInit();
    private MyHandler mHandler;
    private int count;
    private String pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        needTitle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Created before initResource, because the signed-out branch posts LOGIN on it straight
        // away.
        mHandler = new MyHandler(this);

        //初始化分享SDK
        ShareSDK.initSDK(this);
        phone = PreferencesUtils.getString(this, "username");
        userApi = new UserApi();
        initResource(!TextUtils.isEmpty(phone));
        // Only arg1 is set, so what stays 0; this is why removeMessages(0) in getMyInfoData
        // cancels this pending START.
        Message message = new Message();
        message.arg1 = START;
        mHandler.sendMessageDelayed(message, MAX_DELAY_MILLIS);
        //注册微信
        regWx();
    }

    private void regWx() {
        //注册微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without reaching the superclass, so a back press
        // does not close the splash while it waits.
        return false;
    }

    private void initResource(boolean isLogin) {
        DynamicApi dynamicApi = new DynamicApi();
        // isLogin is true when a saved username exists. This branch starts both post fetches,
        // loads chat data, requests the profile, and logs into chat with the cached user's id if
        // user.local exists.
        if (isLogin) {
            dynamicApi.getResumePost();//博物馆
            dynamicApi.getRecommendPost("0");//获取推荐话题
       /* 拉取所有消息 */
            getMessageData();
            getMyInfoData();
            User user = (User) ACache.get(getCacheDir()).getAsObject("user.local");
            if (user != null) {
                loginChat(user.user_id);
            }
        } else {
            // Signed-out path: LOGIN fires at 2000 ms, before the 5000 ms START. That START then
            // does nothing, because phone is empty and the flags are unset.
            mHandler.sendEmptyMessageDelayed(LOGIN, 2000);
        }

        // Both listeners put the returned list into CommData and send a refresh broadcast through
        // App.context, so home screens can pick up the preloaded data.
        dynamicApi.setOnResumeListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> list, int totalCount, String error) {
                CommData.getInstance().setHomeMuseumData(list);
                LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent("broadcast.refresh.home.museum.data"));
            }

            @Override
            public void onError(String error) {

            }
        });
        dynamicApi.setOnRecommendListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> list, int totalCount, String error) {
                CommData.getInstance().setHomeRecommData(list);
                LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent("broadcast.refresh.home.recomm.data"));
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    private void getMyInfoData() {
        // POSTs the user/profile action and maps the reply to User.
        IRequest.post(SplashActivity.this, "https://m.fitapp.example/index.php", User.class, new RequestParams("user/profile"), new RequestJsonListener<User>() {
            @Override
            public void requestSuccess(boolean success, User result, String error) {
                // On success the user goes into CommData and the cache as user.local, and the
                // pending START (what 0) is swapped for one due in 3000 ms. The chat login is then
                // repeated with the fresh user id.
                if (success) {
                    CommData.getInstance().setUser(result);
                    ACache.get(getCacheDir()).put("user.local", result);
                    resourceInit.isUserInfoOk = true;
                    mHandler.removeMessages(0);
                    Message message = new Message();
                    message.arg1 = START;
                    mHandler.sendMessageDelayed(message, 3000);
                    CommData.getInstance().imId = result.user_id;
                    loginChat(result.user_id);
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                // A failed request sends LOGIN only when no user is cached. With a cached user the
                // pending START still fires and, since phone is set, opens MainActivity.
                if (ACache.get(getCacheDir()).getAsObject("user.local") == null) {
                    mHandler.sendEmptyMessage(LOGIN);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and runnable, so no navigation or flag update runs after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loginChat(final String user_id) {
        //登录
        EMChatManager.getInstance().login(user_id, HUANXIN_PWD, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");
            }
        });
    }

    private void getMessageData() {
        // Local groups and conversations load at once only if a chat session already exists; the
        // server group list is fetched either way.
        if (EMChat.getInstance().isLoggedIn()) {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
        }
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> emGroups) {
                // For each server group, reads the local copy and then refreshes it with a
                // blocking getGroupFromServer inside the callback; an EaseMobException is printed
                // and the loop goes on.
                for (EMGroup emGroup : emGroups) {
                    EMGroup group = EMGroupManager.getInstance().getGroup(emGroup.getGroupId());
                    try {
                        EMGroupManager.getInstance().getGroupFromServer(emGroup.getGroupId());
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    List<String> members = group.getMembers();
                    String owner = group.getOwner();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });

    }

    private void getMuseumData() {
        // Requests page 0 of post/index at 20 per page and stores the parsed HomeBean as museum
        // data. It then marks isDynamicMuseumOk and sends what 0 so MyHandler rechecks isAllOk.
        RequestParams params = new RequestParams("post/index");
        params.put("pagesize", String.valueOf(20));
        params.put("page", "0");
        IRequest.get(this, "https://m.fitapp.example/index.php", params, new RequestListener() {
            @Override
            public void requestSuccess(String t) {
                HomeBean homeBean = JsonUtil.getObject(t, HomeBean.class);
                CommData.getInstance().setHomeBeanMuseum(homeBean);
                resourceInit.isDynamicMuseumOk = true;
                mHandler.sendEmptyMessage(0);
                //通知首页生成数据
                LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(new Intent("broadcast.refresh.home.museum.data"));
            }

            @Override
            public void requestError(VolleyError volleyError) {

            }
        });
    }

    private void getCorpsData() {
        // Sets isCorpsOk after 1000 ms without sending a message, so MyHandler only sees it on the
        // next message that arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resourceInit.isCorpsOk = true;
            }
        }, 1000);
    }

    public void getHomeDynamicData() {
        RequestParams params = new RequestParams("post/index");
        params.put("pagesize", String.valueOf(20));
        params.put("page", "0");
        IRequest.get(this, "https://m.fitapp.example/index.php", params, new RequestListener() {
            @Override
            public void requestSuccess(String t) {
                HomeBean homeBean = JsonUtil.getObject(t, HomeBean.class);
                // Only a result of 1 sets isDynamicRecommendOk, stores the bean, pings MyHandler
                // and broadcasts the refresh; any other result changes nothing.
                if (homeBean.result.equals("1")) {
                    resourceInit.isDynamicRecommendOk = true;
                    CommData.getInstance().setHomeBeanRecommend(homeBean);
                    mHandler.sendEmptyMessage(0);
                    //通知更新推荐下数据
                    LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(new Intent("broadcast.refresh.home.recomm.data"));
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
            }
        });
    }


    static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while delayed messages are still
         * queued, so each message first checks that the activity is still there.
         */
        WeakReference<SplashActivity> mActivity;

        public MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                SplashActivity avtivity = mActivity.get();
                if (avtivity != null) {
                    // START in arg1, together with a saved username and a cached user.local, opens
                    // MainActivity. Messages sent with sendEmptyMessage carry arg1 0, so they
                    // never pass this test.
                    if (msg.arg1 == START && !TextUtils.isEmpty(avtivity.phone) && ACache.get(avtivity.getCacheDir()).getAsObject("user.local") != null) {
                        avtivity.intentActivity(MainActivity.class, true);
                    }
                    // LOGIN is read from what because it is sent through sendEmptyMessage and
                    // sendEmptyMessageDelayed.
                    if (msg.what == LOGIN) {
                        avtivity.intentActivity(SelectLoginActivity.class, true);
                    }
                    // Checked on every message, so the first message handled after the last flag
                    // is set opens MainActivity.
                    if (avtivity.resourceInit.isAllOk()) {
                        avtivity.intentActivity(MainActivity.class, true);
                    }
                }
            }
        }
    }

    class ResourceInit {
        boolean isDynamicRecommendOk;
        boolean isDynamicMuseumOk;
        boolean isUserInfoOk;
        boolean isMessageOk;
        boolean isCorpsOk;

        boolean isAllOk() {
            // The non-short-circuit & evaluates all five flags, and the result is true only when
            // each one is true.
            return isDynamicRecommendOk & isDynamicMuseumOk & isMessageOk & isCorpsOk & isUserInfoOk;
        }

    }

}

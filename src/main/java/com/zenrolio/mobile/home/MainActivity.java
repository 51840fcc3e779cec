/*
 * Hosts the main screen: a slide menu whose content holds a NoScrollViewpager with four fragments
 * and four ChangeColorWithText tab indicators, built through the base-class hooks setSlideMenu,
 * setIndicators and setViewPager. On creation it starts a single high-accuracy location fix. That
 * fix sends the coordinates, the push token and the app version through UserApi, caches them in
 * ACache and announces them by local broadcast. It also registers a global broadcast receiver and
 * a chat connection listener, both removed in onDestroy, and schedules an update check. New
 * intents can show a toast, reload personal data or switch tabs.
 */
package com.zenrolio.mobile.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.base.BaseFragmentActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.mediacloud.MediaCloudClient;
import com.zenrolio.mobile.comm.api.mediacloud.MediaUploadTask;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PackageUtils;
import com.zenrolio.mobile.comm.widget.ChangeColorWithText;
import com.zenrolio.mobile.comm.widget.NoScrollViewpager;
import com.zenrolio.mobile.home.fragment.DynamicFragment;
import com.zenrolio.mobile.home.fragment.InviteFragment;
import com.zenrolio.mobile.home.fragment.MessageFragment;
import com.zenrolio.mobile.home.fragment.PersonFragment;
import com.zenrolio.mobile.my.manager.PersonalManager;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import me.tangke.slidemenu.SlideMenu;

public class MainActivity extends BaseFragmentActivity implements LocationSource {

    private static final float MAX_DISTANCE = 10;
    private static final long DELAY = 1000 * 60;//1 分钟
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can read it without
     * holding the activity.
     */
    public static boolean isRun = false;
    private static final int REQUEST_INPUT = 10032;
    /**
     * Created in startLocation, stopped in onStop and destroyed in onDestroy, so those two methods
     * rely on onCreate having called startLocation.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener;
    /**
     * Chat connection listener added in onCreate and removed in onDestroy; keeping the same
     * instance here is what makes the removal possible.
     */
    private MyConnectionListener mConnectionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initParams();
        isRun = true;
        startLocation();
        registerBoradcastReceiver();
        PushAgent.getInstance(this).onAppStart();
        mConnectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(mConnectionListener);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // The update check runs 5000 ms after creation; setUpdateOnlyWifi(false) just above lets
        // it use any network.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UmengUpdateAgent.update(MainActivity.this);
            }
        }, 5000);
        // The push registration id is copied into CommData only when a user id exists; the
        // location callback sends CommData's token as it stands when the fix arrives.
        if (!TextUtils.isEmpty(CommData.getInstance().getMyId())) {
            String device_token = UmengRegistrar.getRegistrationId(this);
            CommData.getInstance().token = device_token;
        }
    }
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error == -1023 || error == -1014 || !NetUtils.hasNetwork(MainActivity.this)) {
                    }
                }
            });
        }
    }

    /**
     * Uses the global registerReceiver rather than LocalBroadcastManager, so a local broadcast
     * with this action would not reach it; onDestroy unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcastgym");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("broadcastgym")) {
                // The one handled action shows a success toast reading 反馈成功.
                showTopToast(R.mipmap.ic_pop_ok, null, "反馈成功", 0, null);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty r extra is shown in a top toast and makes PersonalManager reload personal
        // info data.
        String r = intent.getStringExtra("r");
        if (!TextUtils.isEmpty(r)) {
            showTopToast(R.mipmap.ic_pop_ok, r, null, 0, null);
            PersonalManager.getMyInfoData(this);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("index"))) {
            String index = intent.getStringExtra("index");
            // Only index values 1 and 2 act, and any other string is ignored. For 2, the page
            // extra (1 when absent) is forwarded after the tab switch as
            // broadcast.notification.click; for example, page 3 in the intent gives page 3 in the
            // broadcast.
            switch (index) {
                case "1":
                    switchTab(1);
                    break;
                case "2":
                    switchTab(2);
                    Intent intentj = new Intent("broadcast.notification.click");
                    intentj.putExtra("page", intent.getIntExtra("page", 1));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentj);
                    break;
            }
        }

    }

    @Override
    protected void setSlideMenu() {
        // Inflates the three slide panels; setIndicators and setViewPager look up their views
        // inside the slideContent assigned here, so this hook has to run first.
        slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        slideLeft = View.inflate(this, R.layout.slide_left, null);
        slideContent = View.inflate(this, R.layout.slide_content, null);
        slideRight = View.inflate(this, R.layout.slide_right, null);
    }

    @Override
    protected void setIndicators() {
        // Indicators are added in the order home, function, message, my, the same order in which
        // setViewPager adds its four fragments.
        indicators = new ArrayList<ChangeColorWithText>();
        ChangeColorWithText one = (ChangeColorWithText) slideContent.findViewById(R.id.tab_home);
        ChangeColorWithText two = (ChangeColorWithText) slideContent.findViewById(R.id.tab_function);
        ChangeColorWithText three = (ChangeColorWithText) slideContent.findViewById(R.id.tab_message);
        ChangeColorWithText four = (ChangeColorWithText) slideContent.findViewById(R.id.tab_my);
        indicators.add(one);
        indicators.add(two);
        indicators.add(three);
        indicators.add(four);
    }

    @Override
    protected void setViewPager() {
        viewPager = (NoScrollViewpager) slideContent.findViewById(R.id.viewpager);
        // Each fragment gets its tab title under the key title in its arguments Bundle; the list
        // is filled in the order dynamic, corps, message, my.
        fragments = new ArrayList<BaseFragment>();
        DynamicFragment oneFragment = new DynamicFragment();
        Bundle oneBundle = new Bundle();
        oneBundle.putString("title", getString(R.string.dynamic));
        oneFragment.setArguments(oneBundle);

        InviteFragment twoFragment = new InviteFragment();
        Bundle twoBundle = new Bundle();
        twoBundle.putString("title", getString(R.string.corps));
        twoFragment.setArguments(twoBundle);

        MessageFragment threeFragment = new MessageFragment();
        Bundle threeBundle = new Bundle();
        threeBundle.putString("title", getString(R.string.message));
        threeFragment.setArguments(threeBundle);


        PersonFragment fourFragment = new PersonFragment();
        Bundle fourBundle = new Bundle();
        fourBundle.putString("title", getString(R.string.my));
        fourFragment.setArguments(fourBundle);

        fragments.add(oneFragment);
        fragments.add(twoFragment);
        fragments.add(threeFragment);
        fragments.add(fourFragment);
    }

    /**
     * The listener is built before the client exists. This works because it reads mLocationClient
     * only when a fix arrives, and by then the field has been assigned below.
     */
    public void startLocation() {


        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Each fix sends latitude and longitude as strings, with the push token and
                // version name, to saveToken, whose callbacks do nothing. It then caches both
                // coordinates under latitude and longitude in ACache and tells listeners through
                // broadcast.location.completed.
                String latitude = String.valueOf(amapLocation.getLatitude());
                String lon = String.valueOf(amapLocation.getLongitude());
                new UserApi().saveToken(CommData.getInstance().token, latitude, lon, PackageUtils.getVersionName(MainActivity.this), new OnDataListener<String>() {
                    @Override
                    public void onData(boolean isSuccess, String token, int errorCode, String errorReason) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                ACache.get(MainActivity.this).put("latitude", String.valueOf(amapLocation.getLatitude()));
                ACache.get(MainActivity.this).put("longitude", String.valueOf(amapLocation.getLongitude()));
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("broadcast.location.completed"));
                // Stopping here ends updates after the first fix, in line with
                // setOnceLocation(true) below.
                mLocationClient.stopLocation();
            }
        };
        //初始化定位 //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(DELAY);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 注册上传监听
     *
     * @param listener
     */
    public void registerUploadListener(MediaUploadTask.TaskListener listener) {
        // Passes the listener to the MediaCloudClient instance from getInstance, so upload task
        // events go to whatever listener was set last through this call.
        MediaCloudClient.getInstance().setTaskListener(listener);
    }

    /**
     * Both LocationSource hooks are empty; location here comes only from mLocationClient in
     * startLocation.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location when the activity stops. Nothing restarts it on return, because
        // startLocation is called only from onCreate.
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, unregisters the global receiver, detaches the chat
        // listener added in onCreate, and then clears isRun.
        mLocationClient.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        EMChatManager.getInstance().removeConnectionListener(mConnectionListener);
        isRun = false;

    }

    /**
     * Armed by the first back press and cleared 2000 ms later; a back press while it is armed
     * finishes the activity.
     */
    private boolean exit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the superclass handler here. The first press only shows 再按一次退出 and
        // arms exit, and a second press within 2000 ms calls finish. Every key returns false, so
        // other keys are left unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exit) {
                finish();
            } else {
                showTopToast(R.mipmap.ic_pop_ok, null, "再按一次退出", 0, null);
                exit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 2000);
            }
        }
        return false;
    }

    /**
     * 返回效果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with REQUEST_INPUT acts, showing the returned title extra in a
        // top toast; any other result or request code does nothing.
        if (resultCode == BaseFragmentActivity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INPUT:
                    showTopToast(R.mipmap.ic_pop_ok, null, data.getStringExtra("title"), 0, null);
                    break;
            }
        }
    }


}

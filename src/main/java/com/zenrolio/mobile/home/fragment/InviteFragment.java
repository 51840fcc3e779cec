/*
 * Shows a map of nearby users for one of two invite kinds: type "0" is centred on a gym point, and
 * any other type on the user's own fix. It also switches between a browsing layout and a joined
 * layout. Once a logged-in view starts the location client, each fix stores the coordinates,
 * reports them to the server, reverse-geocodes them and loads nearby users; type "0" also fetches
 * the gym point, whose reply loads users again. Results are drawn as gym, self and avatar markers,
 * and in the joined layout the first result drives the bottom panel, the chat room and the
 * participant count. Local broadcasts and an activity-level gym-change broadcast re-run the same
 * load path, sharing state through fields such as the last fix, gym and publish points, filters
 * and one-shot camera flags.
 */
package com.zenrolio.mobile.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.base.BaseFragmentActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.api.InviteApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.PackageUtils;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.invite.activity.InviteFilterActivity;
import com.zenrolio.mobile.invite.activity.InviteInfoActivity;
import com.zenrolio.mobile.invite.activity.InviteListActivity;
import com.zenrolio.mobile.invite.activity.InvitePublishActivity;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.invite.bean.Vistor;
import com.zenrolio.mobile.message.activity.ChatActivity;
import com.zenrolio.mobile.my.activity.SelectLoginActivity;
import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's location source, marker click handler, info window adapter and reverse-geocode
 * listener; the views registered with setOnClickListener(this) are routed to onClick below.
 */
public class InviteFragment extends BaseFragment implements LocationSource, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Stays null when initTitle stops setup for a logged-out user; the lifecycle methods test it
     * before touching the map or the location client.
     */
    private MapView mapView;
    private LocationSource.OnLocationChangedListener mListener;
    private AMap aMap;
    /**
     * True while the type tab at the top is expanded; the map touch listener and the title toggle
     * read it to choose between collapsing and expanding.
     */
    private boolean isInvite = true;
    private LinearLayout invite_top_tab, ll_run, ll_fit, lay_public, lay_my;
    private View v_line_invite;
    private TextView tv_fit, tv_run, tv_right, iv_name, iv_count, iv_talk, tv_release, tv_tab1_unread;
    private ImageView titleIm, locationIv, gymLocationIv;
    private CircleImageView iv_head;
    private TextView titleTv;
    /**
     * lat and lng hold the last fix as decimal strings, written by initLocationMap and sent with
     * every nearby-user and gym-point request; both stay null until the first fix.
     */
    private String addess = "", lat, lng;
    /**
     * Drives the unread badge: the list-refresh broadcast sets it, and opening the invite list
     * clears it.
     */
    private boolean isYueList = false;
    private GeocodeSearch geocoderSearch;
    private BroadcastReceiver receiver, gymChangedReceiver;
    private InviteApi api;
    /**
     * Created in startLocation; the tab callbacks and lifecycle methods use it without creating it
     * themselves.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocation aMapLocation;
    /**
     * Last fix as a map coordinate; the self marker, the recenter actions and the type "1" publish
     * point use it and are skipped while it is null.
     */
    private LatLng latLng;
    private String invite_type;
    /**
     * One-shot flag: the next fix recenters the camera and clears it, and the locate button raises
     * it again.
     */
    private boolean needToCenter = true;
    /**
     * "0" selects the gym-based kind, with gym marker and gym-point fetch; any other value works
     * from the user's own location.
     */
    private String yueType = "0";
    /**
     * pub_lat and pub_lng form the publish point handed to the publish screen: they come from the
     * gym-point reply, or from the own fix when switching to type "1".
     */
    private String pub_lat, pub_lng, gymLat, gymLng, gymName;
    /**
     * Non-null once a self marker has been added; initUserData clears the map only from then on,
     * so the first load keeps what was drawn before it.
     */
    private MarkerOptions mLocationOptions;
    /**
     * True until the first fix is handled; that fix stops the client, so further fixes come only
     * after a restart.
     */
    private boolean isFirst = true;
    /**
     * Latest nearby-user reply; in the joined layout its first entry is the joined invite opened
     * from the avatar.
     */
    private List<NearbyUser> invites;
    /**
     * Read from the "flag.is.invite" preference for the current user id, and re-read on each fix
     * and each successful load.
     */
    private boolean hasInvite;
    private String yue_id;
    private UserApi userApi;
    private Marker gymMarker, locationMarker;
    /**
     * Location interval in milliseconds: 30000 means one fix every 30 seconds while the client
     * runs.
     */
    private static final long DELAY = 30000;
    private static final int ZOOM_LEVEL = 16;
    private DisplayImageOptions optionsAvatar;
    /**
     * One-shot flag: the next gym-point reply recenters on the gym and clears it; the fitness tab
     * and the gym button raise it again.
     */
    private boolean moveToGym = true;
    private String user_id;
    /**
     * gender and ageScope are filters sent with each nearby-user request; they stay null until the
     * filter screen returns them or broadcasts them.
     */
    private String gender;
    private String ageScope;
    private GymApi gymApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field must be set here, because findViewByIds, initTitle and
        // switchLayout all look up views through it.
        view = inflater.inflate(R.layout.fragment_invite, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A false result (no logged-in user) skips all setup below, leaving mapView, the location
        // client and the receivers unset.
        if (initTitle()) {
            findViewByIds();
            invites = new ArrayList<NearbyUser>();
            api = new InviteApi();
            userApi = new UserApi();
            initClickListeners();
            // The MapView has to receive onCreate with the saved state before getMap is asked for
            // the map.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Any touch on the map collapses the type tab while it is expanded.
            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    if (isInvite) {
                        goneView();
                    }
                }
            });
            setUpAMap();
            // Needed before any fix arrives, since initLocationMap issues its reverse-geocode
            // query on this object.
            geocoderSearch = new GeocodeSearch(getActivity());
            geocoderSearch.setOnGeocodeSearchListener(InviteFragment.this);
            optionsAvatar = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_user_default)
                    .showImageOnFail(R.mipmap.ic_user_default).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // Boolean.parseBoolean returns true only for "true" in any letter case; a missing
            // preference or any other text yields false, which means the browsing layout.
            hasInvite = Boolean.parseBoolean(PreferencesUtils.getString(App.context, "flag.is.invite" + CommData.getInstance().getMyId()));
            switchLayout(hasInvite);
            startLocation();
            registerBroadcastReceiver();
            ((MainActivity) getActivity()).setOnTabChangedListener(new BaseFragmentActivity.OnTabChangedListener() {
                @Override
                public void onStartLocal() {
                    mLocationClient.startLocation();
                }

                @Override
                public void onStopLocal() {
                    mLocationClient.stopLocation();
                }

                @Override
                public void onUserInfo() {

                }
            });
            initYueRead();
            // The click handler given to initYue clears the badge flag and hides the badge before
            // opening the invite list.
            initYue(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isYueList = false;
                    initYueRead();
                    intentActivity(InviteListActivity.class);
                }
            });
        }

    }

    /**
     * The unread badge is visible exactly while isYueList is true.
     */
    private void initYueRead() {
        if (isYueList) {
            tv_tab1_unread.setVisibility(View.VISIBLE);
        } else {
            tv_tab1_unread.setVisibility(View.GONE);
        }
    }

    private void initClickListeners() {
        tv_right.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        ll_run.setOnClickListener(this);
        ll_fit.setOnClickListener(this);
        v_line_invite.setOnClickListener(this);
        iv_talk.setOnClickListener(this);
        locationIv.setOnClickListener(this);
        gymLocationIv.setOnClickListener(this);
        // The title image and text toggle the type tab only in the browsing layout; in the joined
        // layout they do nothing.
        View.OnClickListener switchTypeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInvite) {
                    if (isInvite) {
                        goneView();
                    } else {
                        visibleView();
                    }
                }
            }
        };
        titleIm.setOnClickListener(switchTypeListener);
        titleTv.setOnClickListener(switchTypeListener);
    }

    private void findViewByIds() {
        titleIm = (ImageView) view.findViewById(R.id.im_title);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        mapView = (MapView) view.findViewById(R.id.map);
        invite_top_tab = (LinearLayout) view.findViewById(R.id.invite_top_tab);
        ll_run = (LinearLayout) view.findViewById(R.id.ll_run);
        ll_fit = (LinearLayout) view.findViewById(R.id.ll_fit);
        lay_public = (LinearLayout) view.findViewById(R.id.lay_public);
        lay_my = (LinearLayout) view.findViewById(R.id.lay_my);
        v_line_invite = view.findViewById(R.id.v_line_invite);
        tv_fit = (TextView) view.findViewById(R.id.tv_fit);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_run = (TextView) view.findViewById(R.id.tv_run);
        iv_name = (TextView) view.findViewById(R.id.iv_name);
        iv_count = (TextView) view.findViewById(R.id.iv_count);
        iv_talk = (TextView) view.findViewById(R.id.iv_talk);
        tv_release = (TextView) view.findViewById(R.id.tv_release);
        locationIv = (ImageView) view.findViewById(R.id.iv_location);
        gymLocationIv = (ImageView) view.findViewById(R.id.iv_gym_location);
        tv_tab1_unread = (TextView) view.findViewById(R.id.tv_tab1_unread);
    }

    /**
     * Sets the title for the current type, treating null like "0". With an empty user id, it wires
     * the join button to open the login screen and finish this activity, then returns false.
     * Otherwise it hides the logged-out overlay and returns true. switchLayout and onClick also
     * call it to restore the type title.
     */
    private boolean initTitle() {
        if (yueType != null) {
            if (yueType.equals("0")) {
                setTitle("约健身  ");
            } else {
                setTitle("约跑步  ");
            }
        } else {
            setTitle("约健身  ");
        }
        if (TextUtils.isEmpty(CommData.getInstance().getMyId())) {
            view.findViewById(R.id.tv_join_us).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            });
            return false;
        } else {
            view.findViewById(R.id.ll_invite_unlogin).setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * true shows the own-invite panel and avatar, hides the type tab, filter button and list
     * entry, and sets the joined title. false restores the browsing layout and, through initTitle,
     * the type title. The public panel becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    private void switchLayout(boolean hasInvite) {
        if (hasInvite) {
            lay_my.setVisibility(View.VISIBLE);
            lay_public.setVisibility(View.INVISIBLE);
            ((View) iv_head.getParent()).setVisibility(View.VISIBLE);
            invite_top_tab.setVisibility(View.GONE);
            setTitle("已报名");
            titleIm.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            // findViewById returns null when the layout has no rl_yuelist, which is why both
            // branches check.
            RelativeLayout backIv = (RelativeLayout) view.findViewById(R.id.rl_yuelist);
            if (backIv != null) {
                backIv.setVisibility(View.GONE);
                backIv.setClickable(false);
            }
        } else {
            lay_my.setVisibility(View.GONE);
            lay_public.setVisibility(View.VISIBLE);
            ((View) iv_head.getParent()).setVisibility(View.GONE);
            initTitle();
            titleIm.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            RelativeLayout backIv = (RelativeLayout) view.findViewById(R.id.rl_yuelist);
            if (backIv != null) {
                backIv.setVisibility(View.VISIBLE);
                backIv.setClickable(true);
            }
        }
    }

    /**
     * Null or empty becomes "0". Type "0" recenters on the gym, anything else on the user's own
     * fix. The camera stays put while the chosen coordinate strings are still empty.
     */
    private void switchYueType(String yueType) {
        if (TextUtils.isEmpty(yueType)) {
            yueType = "0";
        }
        this.yueType = yueType;
        if (yueType.equals("0")) {
            if (!TextUtils.isEmpty(gymLat) && !TextUtils.isEmpty(gymLng)) {
                // Double.valueOf throws on text that is not a number, so stored gym coordinates
                // must be numeric once they are non-empty.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(gymLat), Double.valueOf(gymLng))));
            }
            gymLocationIv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(lat), Double.valueOf(lng))));
            }
            gymLocationIv.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment is registered as location source, but the built-in location layer stays off;
     * the own position is drawn as a marker and circle instead.
     */
    private void setUpAMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Builds a repeating high-accuracy client that asks for addresses, scans Wi-Fi actively,
     * refuses mock locations and uses the DELAY interval, then starts it.
     */
    private void startLocation() {
        mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                aMapLocation = amapLocation;
                initLocationMap(aMapLocation);
                hasInvite = Boolean.parseBoolean(PreferencesUtils.getString(App.context, "flag.is.invite" + CommData.getInstance().getMyId()));
                switchLayout(hasInvite);
                initUserData();
                if (yueType.equals("0")) {
                    getPoint();
                }
                // The first fix stops the client right after it is processed.
                if (isFirst) {
                    mLocationClient.stopLocation();
                    isFirst = false;
                }
            }
        };
        mLocationClient = new AMapLocationClient(App.context);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(DELAY);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Requests nearby users for the current fix, type, gym id and filters, then rebuilds the map
     * from the reply; a failed request leaves the map and list as they were.
     */
    private void initUserData() {
        OnListListener<NearbyUser> listener = new OnListListener<NearbyUser>() {
            @Override
            public void onList(boolean isSuccess, List<NearbyUser> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // aMap.clear removes circles as well as markers, so the accuracy circle is
                    // redrawn below by initLocationMap, which also re-sends the position and
                    // repeats the geocode query.
                    if (mLocationOptions != null) {
                        aMap.clear();
                    }
                    // gymLat is filled only by a gym-point reply, so before that reply a type "0"
                    // map shows no gym marker.
                    if (yueType.equals("0") && !TextUtils.isEmpty(gymLat)) {
                        MarkerOptions userOptions = new MarkerOptions();
                        userOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_gym)).position(new LatLng(Double.valueOf(gymLat), Double.valueOf(gymLng))).title(gymName).visible(true);
                        // Only user avatar markers carry an object, their NearbyUser.
                        gymMarker=aMap.addMarker(userOptions);
                    }
                    initLocationMap(aMapLocation);
                    // The self marker sits at latLng, with the road from the fix in its title,
                    // which the locate button shows for a while.
                    if (aMapLocation != null) {
                        mLocationOptions = new MarkerOptions();
                        mLocationOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_ico_location)).position(latLng).title("我在 " + aMapLocation.getRoad()).visible(true);
                        locationMarker=aMap.addMarker(mLocationOptions);
                    }
                    hasInvite = Boolean.parseBoolean(PreferencesUtils.getString(App.context, "flag.is.invite" + CommData.getInstance().getMyId()));
                    switchLayout(hasInvite);
                    // The list is replaced, not merged, so it always matches the latest successful
                    // reply.
                    invites.clear();
                    invites.addAll(data);
                    // In the joined layout the first entry is taken as the joined invite.
                    if (hasInvite && !data.isEmpty()) {
                        showBottomInfo(data.get(0));
                        showUserOnMap(data.get(0));
                        //进入聊天室
                        CommData.getInstance().roomId = data.get(0).yue_id;
                        ACache.get(App.context).put("chat.room" + CommData.getInstance().getMyId(), CommData.getInstance().roomId);
                        EMChatManager.getInstance().joinChatRoom(CommData.getInstance().roomId, new EMValueCallBack<EMChatRoom>() {

                            @Override
                            public void onSuccess(EMChatRoom value) {

                            }

                            @Override
                            public void onError(int error, String errorMsg) {

                            }
                        });
                        //获取约单参与人数
                        api.getAllUserByInvite(data.get(0).yue_id, String.valueOf(0), new OnListListener<Vistor>() {
                            @Override
                            public void onList(boolean isSuccess, List<Vistor> data, int errorCode, String errorReason) {
                                if (isSuccess) {
                                    iv_count.setText(String.valueOf(data.size()));

                                }
                            }

                            @Override
                            public void onError(String code) {

                            }
                        });

                    } else {
                        // In the browsing layout every returned user gets an avatar marker.
                        for (NearbyUser n : data) {
                            showUserOnMap(n);
                        }
                    }
                }
            }

            @Override
            public void onError(String code) {

            }
        };
        api.getNearByUser(lat, lng, yueType, CommData.getInstance().getUser().gym_id, gender, ageScope, listener);
    }

    /**
     * Fills the joined panel's name and avatar from the given entry.
     */
    private void showBottomInfo(NearbyUser n) {
        iv_name.setText(n.nick);
        IRequest.displayAvatar(iv_head, n.logo);
    }

    /**
     * Inflates a small avatar view, loads the user's logo into it, and once the load completes
     * renders that view as a marker icon at the user's position, attaching the NearbyUser. A
     * failed or cancelled load adds no marker, and users with an empty lat are skipped. lng is
     * parsed without its own check, so it must be numeric whenever lat is set.
     */
    private void showUserOnMap(final NearbyUser nearbyUser) {
        final View avatarView = View.inflate(getActivity(), R.layout.map_avatar, null);
        final ImageView avatar = (ImageView) avatarView.findViewById(R.id.iv_avatar);
        ImageLoader.getInstance().displayImage(nearbyUser.logo, avatar, optionsAvatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (!TextUtils.isEmpty(nearbyUser.lat)) {
                    // An empty logo falls back to the bundled person icon in place of the loaded
                    // bitmap.
                    if (!TextUtils.isEmpty(nearbyUser.logo)) {
                        avatar.setImageBitmap(bitmap);
                    } else {
                        avatar.setImageResource(R.mipmap.ic_person);
                    }
                    MarkerOptions userOptions = new MarkerOptions();
                    userOptions.icon(BitmapDescriptorFactory.fromView(avatarView)).position(new LatLng(Double.valueOf(nearbyUser.lat), Double.valueOf(nearbyUser.lng))).visible(true);
                    aMap.addMarker(userOptions).setObject(nearbyUser);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * A null fix, as before the first callback, does nothing. Otherwise it stores the position as
     * strings and as a LatLng, reports it with the token and app version, and recenters once if
     * needToCenter is set. It then starts a reverse geocode and draws a 50 m circle.
     */
    private void initLocationMap(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            lat = String.valueOf(aMapLocation.getLatitude());
            lng = String.valueOf(aMapLocation.getLongitude());
            userApi.saveToken(CommData.getInstance().token, lat, lng, PackageUtils.getVersionName(getActivity()), new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {

                }

                @Override
                public void onError(String code) {

                }
            });
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (needToCenter) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                needToCenter = false;
            }
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            // 200 is the search radius, in metres, around the fix.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
            CircleOptions circleOptions = new CircleOptions();
            // Each call adds one more circle; only aMap.clear in initUserData removes them.
            circleOptions.center(latLng).radius(50).strokeColor(getResources().getColor(R.color.invite_transparent)).visible(true).strokeWidth(0.1f).fillColor(getResources().getColor(R.color.map_circle));
            aMap.addCircle(circleOptions);
        }
    }

    /**
     * Avatar markers open the detail screen with the joined flag as 1 or 0, while gym and self
     * markers have no object and skip it. Every clicked marker then shows its info window, and
     * returning true consumes the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        NearbyUser nearbyUser = (NearbyUser) marker.getObject();
        if (nearbyUser != null) {
            Intent intent = new Intent(getActivity(), InviteInfoActivity.class);
            intent.putExtra("invite.bean", nearbyUser);
            intent.putExtra("flag.invite", hasInvite ? 1 : 0);
            startActivity(intent);
        }
        marker.showInfoWindow();
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    /**
     * Frames the window from custom_info_window. bottomMargin is set twice, so the margins end as
     * 100 left, 0 top, 100 right and 10 bottom.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(100,0,100,20);
        params.bottomMargin=10;
        infoWindow.setLayoutParams(params);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Copies the marker title into the view; avatar markers have no title, so their window gets
     * blank text.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
    }

    /**
     * Expands the type tab with a 200 ms fade-in combined with a slide down from one own height
     * above its place, and swaps the title arrow.
     */
    public void visibleView() {
        isInvite = true;
        invite_top_tab.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);
        titleIm.setBackgroundResource(R.mipmap.navigation_btn_arrow_01);
        invite_top_tab.startAnimation(set);
        v_line_invite.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the tab up by its own height over 200 ms. The divider is hidden at the start, but the
     * tab is set GONE only at the end, so it stays drawn while moving. isInvite flips at once, so
     * a second tap during the slide expands again.
     */
    public void goneView() {
        isInvite = false;
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v_line_invite.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                invite_top_tab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(200);
        invite_top_tab.startAnimation(animation);
        titleIm.setBackgroundResource(R.mipmap.navigation_btn_arrow_02);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_right)) {
            // Request code 0; the result comes back through onActivityResult.
            startActivityForResult(new Intent(getActivity(), InviteFilterActivity.class), 0);
        } else if (v.equals(tv_release)) {
            // Publishing needs both the own fix and a publish point; until both exist, the tap
            // does nothing.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(pub_lat)) {
                Intent intent = new Intent(getActivity(), InvitePublishActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("gum.latitude", pub_lat);
                intent.putExtra("gym.longitude", pub_lng);
                intent.putExtra("yueType", yueType);
                startActivity(intent);
            }
        } else if (v.equals(ll_run)) {
            // Switching to type "1" collapses the tab and reloads users, then makes the own fix
            // the publish point and recenters on it; the gym button is hidden as no gym point
            // applies.
            goneView();
            yueType = "1";
            initTitle();
            initUserData();
            if (latLng != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                pub_lat = String.valueOf(latLng.latitude);
                pub_lng = String.valueOf(latLng.longitude);
            }
            gymLocationIv.setVisibility(View.GONE);
        } else if (v.equals(ll_fit)) {
            // Switching to type "0" refetches the gym and publish points; moveToGym lets the next
            // gym-point reply recenter the camera.
            goneView();
            yueType = "0";
            getPoint();
            initTitle();
            gymLocationIv.setVisibility(View.VISIBLE);
            moveToGym = true;
        } else if (v.equals(titleIm)) {
            if (isInvite) {
                goneView();
            } else {
                visibleView();
            }
        } else if (v.equals(titleTv)) {
            if (isInvite) {
                goneView();
            } else {
                visibleView();
            }
        } else if (v.equals(iv_head)) {
            // Opens the joined invite with flag 1 and the participant count text taken from
            // iv_count.
            if (invites != null && invites.size() != 0) {
                Intent intent = new Intent(getActivity(), InviteInfoActivity.class);
                intent.putExtra("invite.bean", invites.get(0));
                intent.putExtra("flag.invite", 1);
                intent.putExtra("num.join", iv_count.getText().toString());
                startActivity(intent);
            }

        } else if (v.equals(iv_talk)) {
            if (CommData.getInstance().getMyId() != null) {
                // Logs into the chat service with the user id and HUANXIN_PWD, then opens the room
                // saved by initUserData; login errors are ignored.
                EMChatManager.getInstance().login(CommData.getInstance().getMyId(), HUANXIN_PWD, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        toChat();
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        } else if (v.equals(locationIv)) {
            // Recenters on the own fix and lets the next fix recenter too. The self marker's
            // window, if not already open, shows for 5000 ms, that is 5 seconds.
            if (latLng != null) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                needToCenter = true;
                if(locationMarker!=null&&!locationMarker.isInfoWindowShown()){
                    locationMarker.showInfoWindow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationMarker.hideInfoWindow();
                        }
                    },5000);
                }
            }
        } else if (v.equals(gymLocationIv)) {
            // Same for the gym point, which exists only after a gym-point reply; raising moveToGym
            // also lets the next reply recenter.
            if (!TextUtils.isEmpty(gymLat)) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(gymLat), Double.valueOf(gymLng))));
                moveToGym = true;
                if(gymMarker!=null&&!gymMarker.isInfoWindowShown()){
                    gymMarker.showInfoWindow();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gymMarker.hideInfoWindow();
                        }
                    },5000);
                }
            }
        }
    }

    /**
     * Opens the chat screen in chat-room mode for the room id stored by initUserData.
     */
    private void toChat() {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("id", CommData.getInstance().roomId);
        intent.putExtra("chat.room", true);
        startActivity(intent);
    }

    /**
     * Registers two receivers: a local one for join, leave, filter and list-refresh actions, and
     * an activity-level one for the "broadcast" action that refetches the gym point.
     */
    private void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only these four actions, so getAction is non-null for the
                // string switch.
                switch (intent.getAction()) {
                    case "broadcast.join.success":
                        switchLayout(true);
                        ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_ok, null, intent.getExtras().getString("title"), 0, null);
                        // A join broadcast carries the joined type under "yue/users";
                        // switchYueType turns null into "0" and recenters.
                        String yueType = intent.getStringExtra("yue/users");
                        switchYueType(yueType);
                        break;
                    case "broadcast.leave.success":
                        switchLayout(false);
                        ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_ok, null, intent.getExtras().getString("title"), 0, null);
                        break;
                    case "broadcast.filter.finish":
                        gender = intent.getStringExtra("sex");
                        ageScope = intent.getStringExtra("age");
                        break;
                    case "broadcast.refresh.invite.list.data":
                        isYueList = true;
                        initYueRead();
                        break;
                }
                // After any of the four actions, the position is re-sent and users reload, so a
                // new filter takes effect at once.
                initLocationMap(aMapLocation);
                initUserData();
            }
        }

        ;
        IntentFilter intentFilter = new IntentFilter("broadcast.join.success");
        intentFilter.addAction("broadcast.filter.finish");
        intentFilter.addAction("broadcast.leave.success");
        intentFilter.addAction("broadcast.refresh.invite.list.data");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        gymChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getPoint();
            }
        };
        getActivity().registerReceiver(gymChangedReceiver, new IntentFilter("broadcast"));

    }


    /**
     * Only resultCode 0, the platform's RESULT_CANCELED value, with a non-null intent is accepted,
     * so the filter screen must finish that way for its sex and age extras to apply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0 && data != null) {
            gender = data.getStringExtra("sex");
            ageScope = data.getStringExtra("age");
            initUserData();
        }
    }

    /**
     * Asks the server for the gym point near the current fix. The JSON reply fills the publish
     * point, the gym point and the gym name. optString yields "" for a missing key, which leaves
     * the camera and gym marker unchanged. Each parsed reply reloads nearby users, so a type "0"
     * fix loads twice: directly and here. Malformed JSON is only logged.
     */
    private void getPoint() {
        // A fresh GymApi with its own listener is built on every call.
        gymApi = new GymApi();
        gymApi.setOnPointListener(new OnDataListener<String>() {

            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        pub_lat = jsonObject.optString("pub_lat");
                        pub_lng = jsonObject.optString("pub_lng");
                        gymLat = jsonObject.optString("lat");
                        gymLng = jsonObject.optString("lng");
                        gymName = jsonObject.optString("gym_name");
                        if (moveToGym && !TextUtils.isEmpty(gymLat) && !TextUtils.isEmpty(gymLng)) {
                            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(gymLat), Double.valueOf(gymLng))));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_LEVEL));
                            moveToGym = false;
                        }
                        initUserData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        gymApi.getOnPoint(lat, lng);
    }

    /**
     * The map hands its location callback here because setUpAMap made this fragment its source;
     * deactivate drops it.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // mapView is non-null only after logged-in setup, which is also what created the location
        // client.
        if (mapView != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the map view resumes here; the location client is restarted through onStartLocal.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local receiver and the location client are released only after logged-in setup; the
        // activity-level receiver is released whenever it was registered.
        if (mapView != null) {
            mapView.onDestroy();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            mLocationClient.onDestroy();
        }
        if (gymChangedReceiver != null) {
            getActivity().unregisterReceiver(gymChangedReceiver);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (result != null) {
            // Keeps the text after the first separator: "A区B" gives "B", "A区B区C" gives "B"; with
            // no separator, addess keeps its previous value.
            String[] add = result.getRegeocodeAddress().getFormatAddress().split("区");
            if (add.length > 1) {
                addess = add[1];
            }

        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }


}

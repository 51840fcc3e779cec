/*
 * Builds the recommended feed: a post list whose adapter carries three header views, which are an
 * auto-scrolling image carousel, a recommended-user strip and a block of nearby people and gyms.
 * onViewCreated sets listeners on api and gymApi first and then sends the first requests; each
 * listener refills one of the fragment's lists in place and notifies that list's adapter.
 * Pull-down and the location-completed broadcast go through refreshData(boolean), which reloads
 * users, nearby data and the first page of posts. Pull-up and the adapter's load-more callback
 * fetch the next page using currentPage. The nearby block is attached once both nearby requests
 * have succeeded, as tracked by masterOk and gymOk.
 */
package com.zenrolio.mobile.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.base.ContentFragment;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.CommWebView;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.dynamic.activity.CommUserListActivity;
import com.zenrolio.mobile.dynamic.activity.DynamicInfoActivity;
import com.zenrolio.mobile.dynamic.activity.ReportActivity;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.dynamic.adapter.MuseumDynamicAdapter;
import com.zenrolio.mobile.dynamic.adapter.NearByAdapter;
import com.zenrolio.mobile.dynamic.adapter.RecommendUserAdapter;
import com.zenrolio.mobile.dynamic.utils.SaveFileUtil;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.zenrolio.mobile.gym.activity.NearbyGymActivity;
import com.zenrolio.mobile.gym.activity.ShareRedBagActivity;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.activity.BoundGymActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.my.manager.PersonalManager;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 健身圈->推荐页面
 */
public class RecommendFragment extends ContentFragment implements PlatformActionListener {
    /**
     * Posts shown by the main adapter. This same list object was given to the adapter, so it is
     * cleared and refilled in place, never reassigned; a full refresh replaces its contents and
     * paging appends to them.
     */
    private List<Dynamic> datas = new ArrayList<>();
    /**
     * Page index sent to getRecommendPost. Pull-down resets it to 0, each next-page request
     * increments it first, and a failed page request decrements it again.
     */
    private int currentPage;
    /**
     * Backing list of the recommended-user header adapter, cleared and refilled in place when a
     * non-empty user result arrives.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Both this list and nearbyGyms are passed to nearByAdapter when it is created, so their
     * listeners must mutate them in place for the adapter to see changes.
     */
    private List<User> nearbyMaster = new ArrayList<>();
    private NearByAdapter nearByAdapter;
    private List<Gym> nearbyGyms = new ArrayList<>();
    private BroadcastReceiver locationCompleteReceiver;
    /**
     * Set true by the nearby-people and nearby-gym listeners on success. Whichever succeeds second
     * builds the nearby header. Nothing here resets them, so after both are true, every later
     * success of either one rebuilds the header.
     */
    private boolean masterOk, gymOk;
    /**
     * Image URL taken from the save action; startSaveFile reads this field rather than taking a
     * parameter.
     */
    private String filePath;
    /**
     * Carousel source posts; initInfiniteIndicator turns only those with a non-empty image into
     * slides.
     */
    private List<Dynamic> picDatas = new ArrayList<>();
    private InfiniteIndicatorLayout mDefaultIndicator;
    /**
     * Carousel header view, given to the post adapter through setPagerView so it scrolls with the
     * list.
     */
    private View pager;
    private GymApi gymApi;

    // 创建view
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
        // The inherited type is set to the same key that the first-page listener later uses to
        // cache its last-refresh label.
        type = "refresh_time_recommend";
        return view;
    }

    // 创建view成功
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // header: pager & recommend user
        adapter = new MuseumDynamicAdapter(getActivity(), datas);
        gymApi = new GymApi();
        pager = View.inflate(getActivity(), R.layout.header_pager_view, null);
        mDefaultIndicator = (InfiniteIndicatorLayout) pager.findViewById(R.id.indicator);
        // The carousel and the recommended-user strip are passed to the adapter as headers instead
        // of being placed in the layout, so they scroll together with the posts.
        adapter.setPagerView(pager);
        View recommendUserView = View.inflate(getActivity(), R.layout.header_recommend_user, null);
        // The user strip has its own RecyclerView and adapter inside the header view, separate
        // from the outer post list.
        RecyclerView rv = (RecyclerView) recommendUserView.findViewById(R.id.rv_user);
        userAdapter = new RecommendUserAdapter(getActivity(), users);
        rv.setAdapter(userAdapter);
        // A one-column FullyGridLayoutManager lays out the recommended users.
        rv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        // Full width with wrap-content height so the header spans the outer list's row.
        recommendUserView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setRecommendUserView(recommendUserView);
        recommendUserView.findViewById(R.id.tv_more_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看更多用户
                Intent intent = new Intent(getActivity(), CommUserListActivity.class);
                // The same user list screen is opened with extra "r" set to 0 here and 1 from the
                // nearby-people link, each with its own title.
                intent.putExtra("r", 0);
                intent.putExtra("title", getString(R.string.user_found));
                startActivity(intent);
            }
        });

        // header: recommend user "attend"
        userAdapter.setOnAttendListener(new RecommendUserAdapter.OnAttendListener() {
            // A follow request is sent through api.attend only when isLogin() returns true;
            // otherwise the tap sends nothing.
            @Override
            public void onAttend(String id, String action) {
                // 关注
                if (isLogin()) api.attend(getActivity(), id, action);
            }
        });

        // header: recommend user "avatar"
        userAdapter.setOnAvatarListener(new RecommendUserAdapter.OnAvatarListener() {
            // If the tapped user's user_id equals CommData's own id, personal settings open; any
            // other user opens the profile page with that id, and the user is first stored in the
            // inherited currentUser field.
            @Override
            public void onAvatar(User user) {
                // 头像
                if (user.user_id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("id", user.user_id);
                    currentUser = user;
                    startActivity(intent);
                }
            }
        });

        // header: nearby
        nearByAdapter = new NearByAdapter(getActivity(), nearbyMaster, nearbyGyms);
        nearByAdapter.setOnMoreListener(new NearByAdapter.OnMoreListener() {
            @Override
            public void onMoreMaster() {
                // 点击 查看更多
                Intent intent = new Intent(getActivity(), CommUserListActivity.class);
                intent.putExtra("r", 1);
                intent.putExtra("title", getString(R.string.nearby_master));
                startActivity(intent);
            }

            @Override
            public void onMoreGym() {
                // 点击 查看更多
                startActivity(new Intent(getActivity(), NearbyGymActivity.class));
            }
        });
        // Taps inside the nearby block: people open the profile screen and gyms open the gym
        // detail screen, each by the id the adapter passes.
        nearByAdapter.setOnPicClickListener(new NearByAdapter.OnPicClickListener() {
            @Override
            public void onUser(String id) {
                // 附近达人:用户详情
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }

            @Override
            public void onGym(String id) {
                // 附近健身房:健身房详情
                Intent intent = new Intent(getActivity(), BoundGymActivity.class);
                // The flag "2" and gymId extras match those sent by the carousel's gym slides,
                // which use a different title.
                intent.putExtra("title", "健身馆详情");
                intent.putExtra("flag", "2");
                intent.putExtra("gymId", id);
                startActivity(intent);
            }
        });

        // 下拉刷新
        recyclerView.getRefreshableView().setAdapter(adapter);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // The outer list's adapter and layout manager are set before the refresh listener, so pull
        // gestures act on a ready list.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down resets paging and calls refreshData(true), which also asks
                // MainActivity to start locating.
                currentPage = 0;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is advanced before the request. onError and an unsuccessful onList roll
                // it back so the same page is asked for next time.
                currentPage++;
                api.getRecommendPost(String.valueOf(currentPage));
            }
        });
        // Listener for next-page results. On success the page is appended and the time label is
        // cached under "last.refresh". On failure the page number is rolled back: at page 2 a
        // pull-up sends "3", and if that fails currentPage returns to 2.
        api.setOnRecommendListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int flag, String r) {
                if (isSuccess) {
                    refreshData(data, false);
                    recyclerView.onRefreshComplete();

                    String str = getString(R.string.last_refresh_time) + TimeUtils.getCurrentTimeInString();

                    ACache.get(getActivity()).put("last.refresh", str);
                    recyclerView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(str);
                } else {
                    // Undo the increment made before the request so the same page is retried next
                    // time.
                    currentPage--;
                    recyclerView.onRefreshComplete();
                }

            }

            @Override
            public void onError(String msg) {
                // The error path rolls back the page the same way and ends the pull animation.
                currentPage--;
                recyclerView.onRefreshComplete();
            }
        });
        // Listener for first-page results from refreshRecommendPost. On success it replaces the
        // whole list and caches the label under "refresh_time_recommend"; it does not touch
        // currentPage.
        api.setOnRecommendRefreshListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int flag, String r) {
                // Success is applied only while attached, because getString and ACache need the
                // activity. A success that arrives while detached matches neither branch and is
                // dropped without ending the refresh animation.
                if (isSuccess && getActivity() != null) {
                    refreshData(data, true);
                    recyclerView.onRefreshComplete();

                    String str = getString(R.string.last_refresh_time) + TimeUtils.getCurrentTimeInString();

                    ACache.get(getActivity()).put("refresh_time_recommend", str);
                    recyclerView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(str);
                } else if (!isSuccess) {
                    recyclerView.onRefreshComplete();
                    // A failure shows r as an error toast only when r is non-empty and the
                    // activity is present.
                    if (!TextUtils.isEmpty(r) && getActivity() != null) {
                        ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, null, r, 0, null);
                    }
                }
            }

            @Override
            public void onError(String r) {
                // The refresh animation ends first, whether or not a message follows.
                recyclerView.onRefreshComplete();
                if (!TextUtils.isEmpty(r)) {
                    ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, null, r, 0, null);
                }
            }
        });
        // Load-more from the adapter is a second paging path. It is skipped while datas is empty,
        // so with no posts yet no page request is sent and currentPage keeps its value.
        adapter.setOnLoadMoreListener(new MuseumDynamicAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (datas.size() > 0) {
                    currentPage++;
                    api.getRecommendPost(String.valueOf(currentPage));
                }
            }
        });
        /** 下拉刷新第一次显示 获取缓存中的数据 */
        if (CommData.getInstance().getHomeRecommData() == null) {
            ((MainActivity) getActivity()).registerLocalBroadcastReceiver(new BroadcastReceiver() {
                                                                              // When CommData holds no cached posts yet, this
                                                                              // receiver is registered through MainActivity and
                                                                              // fills the list from CommData once the home-data
                                                                              // broadcast arrives.
                                                                              @Override
                                                                              public void onReceive(Context context, Intent intent) {
                                                                                  refreshData(CommData.getInstance().
                                                                                          getHomeRecommData(), true);
                                                                              }
                                                                          }
                    , new IntentFilter("broadcast.refresh.home.recomm.data"));
        } else {
            // Cached first-page posts are shown immediately, replacing the list, before the
            // network refresh below returns.
            refreshData(CommData.getInstance().getHomeRecommData(), true);
        }

        // 获取 推荐用户
        api.setOnRecommendUserListener(new OnListListener<User>() {
            @Override
            public void onList(boolean isSuccess, List<User> data, int flag, String r) {
                if (isSuccess) {
                    // A null or empty result hides the whole user header instead of showing an
                    // empty strip, and a later non-empty result shows it again. The header's
                    // visibility therefore follows the latest successful result.
                    if (data == null || data.size() == 0) {
                        adapter.getRecommendUserView().setVisibility(View.GONE);
                        return;
                    }
                    // Becoming visible again matters because an earlier empty result may have
                    // hidden the header.
                    adapter.getRecommendUserView().setVisibility(View.VISIBLE);
                    users.clear();
                    users.addAll(data);
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // The user request goes out right after its listener is set, so the result has a handler.
        api.getRecommendUser();
        /** 获取附近的达人 */
        api.setOnNearByMaster(new OnListListener<User>() {
            // A successful nearby-people result refills the list and sets masterOk. If the gym
            // result has already come and the fragment is attached, the nearby header is built.
            // Failures leave both flags unchanged, so the header stays absent until both requests
            // have succeeded once.
            @Override
            public void onList(boolean isSuccess, List<User> data, int flag, String r) {
                if (isSuccess) {
                    nearbyMaster.clear();
                    // The list is filled from data without a null check, unlike the user listener
                    // above.
                    nearbyMaster.addAll(data);
                    nearByAdapter.notifyDataSetChanged();
                    masterOk = true;
                    if (gymOk && getActivity() != null)
                        initGymMaster();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        /** 获取推荐动态 */
        api.refreshRecommendPost();
        // 动态条目 点击事件
        adapter.setOnItemClickListener(new MuseumDynamicAdapter.OnItemClickListener() {
            // The avatar, picture and comment taps each store the post in currentDynamic before
            // leaving. The picture and comment taps open the same detail screen with the post's
            // post_id and the whole post as "dynamic".
            @Override
            public void onAvatarClick(Dynamic dynamic) {
                // 点击 用户 头像
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("id", dynamic.author.user_id);
                currentDynamic = dynamic;
                startActivity(intent);
            }

            @Override
            public void onPicClick(Dynamic dynamic) {
                // 点击 动态图片
                Intent intent = new Intent(getActivity(), DynamicInfoActivity.class);
                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                currentDynamic = dynamic;
                startActivity(intent);
            }

            @Override
            public void onAttend(String id, String action) {
                // 关注 user
                if (isLogin()) api.attend(getActivity(), id, action);
            }

            // Likes go through likeDynamic only when isLogin() returns true.
            @Override
            public void onLiked(String id) {
                // 点赞
                if (isLogin()) likeDynamic(id);
            }

            @Override
            public void onComment(Dynamic dynamic) {
                // 评论
                Intent intent = new Intent(getActivity(), DynamicInfoActivity.class);
                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                currentDynamic = dynamic;
                startActivity(intent);
            }

            // The more button only records the post here; the share, save, report and delete
            // actions arrive through the OnMoreClickListener below.
            @Override
            public void onMoreClick(Dynamic dynamic) {
                currentDynamic = dynamic;
            }
        });
        // 分享 or 举报
        adapter.setOnMoreClickListener(new MuseumDynamicAdapter.OnMoreClickListener() {
            // Each share passes this fragment as the PlatformActionListener, so results arrive at
            // onComplete, onError and onCancel at the end of the class, whose bodies are empty.
            @Override
            public void sharedByWxCircle(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, WechatMoments.NAME, RecommendFragment.this);
            }

            @Override
            public void sharedBySina(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, SinaWeibo.NAME, RecommendFragment.this);
            }

            @Override
            public void sharedByQQ(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, QQ.NAME, RecommendFragment.this);
            }

            @Override
            public void sharedByWechat(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, Wechat.NAME, RecommendFragment.this);
            }

            @Override
            public void sharedByQZone(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, QZone.NAME, RecommendFragment.this);
            }

            @Override
            public void save(String url) {
                // The URL must be stored before startSaveFile runs, because that method reads
                // filePath.
                filePath = url;
                startSaveFile();
            }

            @Override
            public void report(String id) {
                // The report screen opens only when isLogin() returns true.
                if (isLogin()) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }

            // Nothing is deleted until the user confirms in DialogRemind. Only the "next" button
            // dismisses the dialog and calls deleteDynamic; the cancel button just dismisses it.
            @Override
            public void delete(final String id) {
                // 删除 动态
                final DialogRemind alertDialog = new DialogRemind(getActivity());
                alertDialog.initParams(R.mipmap.popover_ico_user,
                        getString(R.string.delete_alert),
                        new DialogParams(getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                }),
                        new DialogParams(getString(R.string.next),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        api.deleteDynamic(id, new OnDataListener<String>() {
                                            @Override
                                            public void onData(boolean isSuccess, String data, int flag, String r) {
                                                // On success the same intent is used twice: it
                                                // starts MainActivity with r as an extra, and then,
                                                // with its action set, it is sent as a local
                                                // broadcast on "broadcast.refresh.dynamic.status".
                                                if (isSuccess) {
                                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                                    intent.putExtra("r", r);
                                                    startActivity(intent);
                                                    intent.setAction("broadcast.refresh.dynamic.status");
                                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                } else {
                                                    ((BaseActivity) getActivity()).
                                                            showTopToast(R.mipmap.ic_pop_error, r, null, 0, null);
                                                }
                                            }

                                            // Both request errors and unsuccessful results show
                                            // the text as the toast's first message slot.
                                            @Override
                                            public void onError(String msg) {
                                                ((BaseActivity) getActivity()).
                                                        showTopToast(R.mipmap.ic_pop_error, msg, null, 0, null);
                                            }
                                        });
                                    }
                                }));
                alertDialog.show();
            }
        });
        // 健身房
        gymApi.setOnNearbyGymListener(new OnListListener<Gym>() {
            // The gym result mirrors nearby people: it refills nearbyGyms, sets gymOk, and builds
            // the header if masterOk is already true and the fragment is attached.
            @Override
            public void onList(boolean isSuccess, List<Gym> data, int flag, String r) {
                if (isSuccess) {
                    nearbyGyms.clear();
                    nearbyGyms.addAll(data);
                    nearByAdapter.notifyDataSetChanged();
                    gymOk = true;
                    if (masterOk && getActivity() != null)
                        initGymMaster();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // 轮播图数据
        api.setOnViewpagerListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean isSuccess, List<Dynamic> data, int flag, String r) {
                // A successful carousel result replaces picDatas, and initInfiniteIndicator then
                // builds the slides from it.
                if (isSuccess) {
                    picDatas.clear();
                    picDatas.addAll(data);
                    initInfiniteIndicator();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
        // The carousel is requested only here, not in refreshData, so pull-down does not reload
        // it.
        api.getViewpagerData();
        registerBroadcastReceiver();
        // 定位广播
        registerLocationCompletedBroadcastReceiver();
        // Cached coordinates are read as strings. If either is empty or missing, both fall back to
        // "0.0" so the nearby requests still go out; refreshData uses the same rule.
        String latitude = ACache.get(getActivity()).getAsString("latitude");
        String longitude = ACache.get(getActivity()).getAsString("longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = "0.0";
            longitude = "0.0";
        }
        gymApi.getNearbyGym(latitude, longitude, 0);
        // Nearby people are requested with the fixed arguments "4", "4" and "2", which are the
        // same values refreshData sends.
        api.getNearByMaster("4", "4", "2", latitude, longitude);
    }

    /** 删除动态 */
    @Override
    public void deleteDynamic(Dynamic dynamic) {
        // A null post is ignored, and a given one is removed from the list at once. Then
        // everything is reloaded without locating, and the first-page result replaces the list
        // again.
        if (dynamic != null) {
            datas.remove(dynamic);
            adapter.notifyDataSetChanged();
        }
        /* 获取最新动态 */
        refreshData(false);
    }

    /**
     * Builds the nearby header in code as a white LinearLayout wrapping a RecyclerView over
     * nearByAdapter, then hands it to the post adapter. Each call creates new views and passes
     * them to setNearView.
     */
    private void initGymMaster() {
        LinearLayout nearByLl = new LinearLayout(getActivity());
        RecyclerView nearByRv = new RecyclerView(getActivity());
        nearByRv.setAdapter(nearByAdapter);
        nearByRv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        // The inner list fills its parent, while the wrapper below wraps its height inside the
        // outer list.
        nearByRv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        nearByLl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nearByLl.addView(nearByRv);
        nearByLl.setBackgroundResource(R.color.white);
        adapter.setNearView(nearByLl);
    }

    /**
     * 更新 获取 推荐用户 附近的健身房 附近的达人 动态列表
     *
     * @param needLocation 是否定位
     */
    private void refreshData(boolean needLocation) {
        // Same coordinate fallback as in onViewCreated: a missing value sends both as "0.0".
        String latitude = ACache.get(getActivity()).getAsString("latitude");
        String longitude = ACache.get(getActivity()).getAsString("longitude");
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = "0.0";
            longitude = "0.0";
        }
        // These four requests are fired one after another without waiting. Their listeners were
        // set in onViewCreated, so this method relies on that having run first.
        api.getRecommendUser();
        gymApi.getNearbyGym(latitude, longitude, 0);
        api.getNearByMaster("4", "4", "2", latitude, longitude);
        // needLocation only adds the MainActivity.startLocation call; the cached coordinates read
        // above are used in both cases.
        if (needLocation)
            ((MainActivity) getActivity()).startLocation();
        api.refreshRecommendPost();
    }

    /**
     * 定位广播
     */
    private void registerLocationCompletedBroadcastReceiver() {
        // On the location-completed broadcast the data is refreshed with needLocation false, so
        // locating is not started again from here, and personal info is reloaded through
        // PersonalManager.
        locationCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData(false);
                // 刷新用户信息
                PersonalManager.getMyInfoData(getActivity());
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationCompleteReceiver,
                new IntentFilter("broadcast.location.completed"));
    }

    /**
     * 保存图片结果处理
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int res = R.mipmap.ic_pop_ok;
            // A msg.what of -1 selects the error icon and any other value the OK icon, and msg.obj
            // is used as the toast text. The image at FileUtil.ALBUM_PATH plus "save.jpg" is then
            // inserted into the media store; a FileNotFoundException is only printed.
            if (msg.what == -1)
                res = R.mipmap.ic_pop_error;
            ((BaseActivity) getActivity()).showTopToast(res, null, (String) msg.obj, 0, null);
            try {
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        FileUtil.ALBUM_PATH + "save.jpg", "title", "description");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 保存图片
     */
    private void startSaveFile() {
        // SaveFileUtil reports its result by sending a Message to messageHandler, which handles it
        // above.
        new SaveFileUtil(getActivity()).saveFile(filePath, messageHandler);
    }

    // 点赞
    private void likeDynamic(String id) {
        // The like is sent as a POST whose params name the "post/like" route and carry the post
        // id. Neither callback changes the list.
        RequestParams params = new RequestParams("post/like");
        params.put("id", id);
        IRequest.post(getActivity(), "https://m.fitapp.example/index.php", String.class, params, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String result, String errorMessage) {

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * 获取设置推荐页面的动态列表
     */
    private void refreshData(List<Dynamic> items, boolean flag) {
        // True replaces the list and redraws all of it. False appends and reports only the count
        // through addItems: with 10 posts shown and a page of 10 more, datas grows to 20 and
        // addItems(10) is called.
        if (flag) {
            datas.clear();
            datas.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            datas.addAll(items);
            adapter.addItems(items.size());
        }

    }

    private void initInfiniteIndicator() {
        // Carousel posts are keyed by post_id in insertion order, and posts with an empty image
        // are skipped. If two posts share a post_id, the later post is stored but keeps the slot
        // of the first.
        final LinkedHashMap<String, Dynamic> url_maps = new LinkedHashMap<>();
        for (Dynamic d : picDatas)
            if (!TextUtils.isEmpty(d.image))
                url_maps.put(d.post_id, d);

        for (final String name : url_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView
                    .image(url_maps.get(name).image)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    Intent intent = new Intent();
                    // A slide tap branches on post_type. "0" opens the post detail; "100" opens a
                    // gym page, "101" a profile, "102" the web view and "103" the share red-bag
                    // screen, these four each passing json_info.var1. Any other type starts
                    // nothing.
                    switch (url_maps.get(name).post_type) {
                        case "0":
                            intent.setClass(getActivity(), DynamicInfoActivity.class);
                            intent.putExtra("id", url_maps.get(name).post_id);
                            intent.putExtra("dynamic", url_maps.get(name));
                            startActivity(intent);
                            break;
                        case "100":
                            intent.setClass(getActivity(), BoundGymActivity.class);
                            intent.putExtra("gymId", url_maps.get(name).json_info.var1);
                            intent.putExtra("flag", "2");
                            intent.putExtra("title", "推荐健身房");
                            startActivity(intent);
                            break;
                        case "101":
                            intent.setClass(getActivity(), UserInfoActivity.class);
                            intent.putExtra("id", url_maps.get(name).json_info.var1);
                            startActivity(intent);
                            break;
                        case "102":
                            intent.setClass(getActivity(), CommWebView.class);
                            intent.putExtra("r", url_maps.get(name).json_info.var1);
                            startActivity(intent);
                            break;
                        case "103":
                            intent.setClass(getActivity(), ShareRedBagActivity.class);
                            intent.putExtra("r", url_maps.get(name).json_info.var1);
                            startActivity(intent);
                            break;
                    }
                }
            });
            // The slide's post_id is also stored in its bundle under "extra".
            textSliderView.getBundle().putString("extra", name);
            mDefaultIndicator.addSlider(textSliderView);
        }
        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        // The indicator sits at the bottom center, and auto-scroll starts here as well as in
        // onResume.
        mDefaultIndicator.startAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location receiver registered in onViewCreated and the inherited
        // currentDynamicReceiver are unregistered from the local broadcast manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationCompleteReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(currentDynamicReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDefaultIndicator is set in onViewCreated, which runs before onResume, and auto-scroll
        // stops again in onPause.
        mDefaultIndicator.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDefaultIndicator.stopAutoScroll();
    }

    /**
     * Share result callbacks required by PlatformActionListener; these three have empty bodies.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }
}

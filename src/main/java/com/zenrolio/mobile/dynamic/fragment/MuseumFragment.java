/*
 * Shows a paged, pull-to-refresh feed of posts and lets the user open, follow, like, share, save,
 * report or delete them. getMuseumDynamicList fetches pages of 20 from post/index for the page
 * number held in currentPage. refreshData then either replaces or appends to datas, the list the
 * adapter was built over. currentPage is reset to 0 for every refresh, advanced for each
 * load-more, and rolled back if a load-more fails. A header built in onViewCreated lists media
 * uploads in progress and reloads the feed when an upload reports state 2. Click handlers record
 * the chosen post in the inherited currentDynamic before leaving for another screen.
 */
package com.zenrolio.mobile.dynamic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.mediacloud.MediaCloudClient;
import com.zenrolio.mobile.comm.api.mediacloud.MediaUploadTask;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.dynamic.activity.DynamicInfoActivity;
import com.zenrolio.mobile.dynamic.activity.ReportActivity;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.dynamic.adapter.MuseumDynamicAdapter;
import com.zenrolio.mobile.dynamic.adapter.UploadAdapter;
import com.zenrolio.mobile.dynamic.utils.SaveFileUtil;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.HomeBean;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

public class MuseumFragment extends ContentFragment implements PlatformActionListener {
    private DynamicApi api;

    private Bitmap bitmap;

    /**
     * Image URL to save. save() sets it just before startSaveFile(), which reads it from here
     * rather than taking a parameter.
     */
    private String filePath;
    private String message;

    /**
     * 当前页数
     */
    private int currentPage;

    /**
     * The adapter is built over this same list object, and refreshData only changes it in place
     * (clear, addAll), so the adapter's view of it stays current.
     */
    private List<Dynamic> datas = new ArrayList<>();

    private Map<String, View> uploadHeaders = new HashMap<>();

    /**
     * Request code sent with the report screen and matched in onActivityResult.
     */
    private static final int REQUEST_REPORT = 10032;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dynamic_museum_list2, container, false);
        // The same key under which getMuseumDynamicList stores the last refresh time in ACache.
        type = "refresh_time_dynamic";
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        api = new DynamicApi();
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.getRefreshableView().setItemAnimator(new SlideInLeftAnimator());
        // The adapter wraps datas itself, so later changes go through datas plus a notify or
        // addItems call.
        adapter = new MuseumDynamicAdapter(getActivity(), datas);
        adapter.setOnItemClickListener(new MuseumDynamicAdapter.OnItemClickListener() {
            @Override
            public void onAvatarClick(Dynamic dynamic) {
                // Tapping the user's own avatar opens their settings. Tapping anyone else's opens
                // a profile screen, with the author's user_id passed as "id".
                if (dynamic.author.user_id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("id", dynamic.author.user_id);
                    // Remember which post the user left from. The picture and comment handlers do
                    // the same before opening the post detail screen.
                    currentDynamic = dynamic;
                    startActivity(intent);
                }
            }

            @Override
            public void onPicClick(Dynamic dynamic) {
                // A picture tap and a comment tap both open the same detail screen, given the post
                // id and the whole Dynamic object.
                Intent intent = new Intent(getActivity(), DynamicInfoActivity.class);
                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                currentDynamic = dynamic;
                startActivity(intent);
            }

            @Override
            public void onAttend(String id, String action) {
                // Following and liking both require a logged-in user, and isLogin() gates them.
                // Without a login, nothing is sent.
                if (isLogin()) {
                    api.attend(getActivity(), id, action);
                }
            }

            @Override
            public void onLiked(String id) {
                if (isLogin()) {
                    likeDynamic(id);
                }
            }

            @Override
            public void onComment(Dynamic dynamic) {
                Intent intent = new Intent(getActivity(), DynamicInfoActivity.class);
                intent.putExtra("id", dynamic.post_id);
                intent.putExtra("dynamic", dynamic);
                currentDynamic = dynamic;
                startActivity(intent);
            }

            @Override
            public void onMoreClick(Dynamic dynamic) {
                currentDynamic = dynamic;
            }
        });
        adapter.setOnLoadMoreListener(new MuseumDynamicAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advance before fetching. If the fetch fails and this is not a refresh,
                // requestError steps the page back.
                currentPage++;
                getMuseumDynamicList(false);
            }
        });
        adapter.setOnMoreClickListener(new MuseumDynamicAdapter.OnMoreClickListener() {
            @Override
            public void sharedByWxCircle(Dynamic dynamic) {
                // Each share option passes the post, a ShareSDK platform name and this fragment,
                // which receives the share result through the PlatformActionListener callbacks.
                ShareUtil.shareDynamic(dynamic, WechatMoments.NAME, MuseumFragment.this);
            }

            @Override
            public void sharedBySina(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, SinaWeibo.NAME, MuseumFragment.this);
            }

            @Override
            public void sharedByQQ(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, QQ.NAME, MuseumFragment.this);
            }

            @Override
            public void sharedByWechat(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, Wechat.NAME, MuseumFragment.this);
            }

            @Override
            public void sharedByQZone(Dynamic dynamic) {
                ShareUtil.shareDynamic(dynamic, QZone.NAME, MuseumFragment.this);
            }

            @Override
            public void save(String url) {
                // Store the URL first, because startSaveFile() reads filePath from this field.
                filePath = url;
                startSaveFile();
            }

            @Override
            public void report(final String id) {
                if (isLogin()) {
                    // Reporting needs a login. The report screen is started through the host
                    // activity with REQUEST_REPORT and receives the post id as "id".
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("id", id);
                    getActivity().startActivityForResult(intent, REQUEST_REPORT);
                }
            }

            @Override
            public void delete(final String id) {
                // Deletion waits for the user to confirm in this dialog. The cancel button only
                // dismisses it.
                final DialogRemind alertDialog = new DialogRemind(getActivity());
                alertDialog.initParams(R.mipmap.popover_ico_user, getString(R.string.delete_alert), new DialogParams(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }), new DialogParams(getString(R.string.next), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The server delete is sent only after confirmation. On failure, the
                        // server's reason is shown in an error toast.
                        api.deleteDynamic(id, new OnDataListener<String>() {
                            @Override
                            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                                if (isSuccess) {
                                    // On success, MainActivity is started with the server's
                                    // message under "r". The same intent is then given the refresh
                                    // action and sent as a local broadcast.
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.putExtra("r", errorReason);
                                    startActivity(intent);
                                    intent.setAction("broadcast.refresh.dynamic.status");
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                } else {
                                    ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, errorReason, null, 0, null);
                                }
                            }

                            // A request-level failure shows the code string as the toast text.
                            @Override
                            public void onError(String code) {
                                ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, code, null, 0, null);
                            }
                        });
                    }
                }));
                alertDialog.show();
            }
        });
        recyclerView.getRefreshableView().setAdapter(adapter);

        // The retry action passed to refresh(...) reloads from page 0 and replaces the list.
        refresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 0;
                getMuseumDynamicList(true);
            }
        });

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down always restarts at page 0 and replaces the list. Pull-up advances one
                // page and appends, like the adapter's load-more.
                currentPage = 0;
                getMuseumDynamicList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                getMuseumDynamicList(false);
            }
        });

        // Posts already held by CommData are shown without a request if there are any. Otherwise
        // page 0 is fetched. Either way the list is replaced, not appended.
        if (CommData.getInstance().getHomeMuseumData() != null
                && CommData.getInstance().getHomeMuseumData().size() != 0) {
            refreshData(CommData.getInstance().getHomeMuseumData(), true);
        } else {
            getMuseumDynamicList(true);
        }

        registerBroadcastReceiver();

        // The header shown above the feed is a full-width, wrap-content single column listing
        // MediaCloudClient's dynamic upload tasks.
        final LinearLayout nearByLl = new LinearLayout(getActivity());
        RecyclerView uploadRv = new RecyclerView(getActivity());
        // The adapter is given MediaCloudClient's dynamic task list once and afterwards only
        // notified, never handed a new list, when tasks change.
        final UploadAdapter uploadAdapter = new UploadAdapter(getActivity(), MediaCloudClient.getInstance().getDynamicTaskList());
        uploadRv.setAdapter(uploadAdapter);
        uploadRv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        uploadRv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        nearByLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nearByLl.addView(uploadRv);
        nearByLl.setBackgroundResource(R.color.white);
        // The cast below requires the host activity to be MainActivity, which owns the upload
        // listener registration.
        adapter.setUploadView(nearByLl);
        ((MainActivity) getActivity()).registerUploadListener(new MediaUploadTask.TaskListener() {
            @Override
            public void taskCreated(MediaUploadTask task) {
                // Redraw so a newly created upload task appears in the header.
                uploadAdapter.notifyDataSetChanged();
            }

            @Override
            public void taskRemoved(MediaUploadTask task) {

            }

            @Override
            public void stateChanged(MediaUploadTask task, int state) {
                // 2: upload finished, reload the list
                if (state == 2) {
                    currentPage = 0;
                    getMuseumDynamicList(true);
                }
                // The header is redrawn on every state change, not only state 2, so each task row
                // matches its current state.
                uploadAdapter.notifyDataSetChanged();
            }

            @Override
            public void progressChanged(MediaUploadTask task, double percent) {
                // Progress goes straight to the task's own percent listener, if one is set,
                // instead of redrawing the whole header.
                if (task.onPercentListener != null)
                    task.onPercentListener.onPercent(percent);
            }
        });
    }

    @Override
    public void deleteDynamic(Dynamic dynamic) {
        // Drop the post locally for immediate feedback, then reload page 0 from the server. The
        // reload happens even when the argument is null.
        if (dynamic != null) {
            datas.remove(dynamic);
            adapter.notifyDataSetChanged();
        }
        currentPage = 0;
        getMuseumDynamicList(true);
    }

    private void uploadFailed(View uploadView) {
        TextView failedTv = (TextView) uploadView.findViewById(R.id.tv_upload_failed);
        ImageView cancelIv = (ImageView) uploadView.findViewById(R.id.iv_cancel);
        uploadView.findViewById(R.id.pb).setVisibility(View.GONE);
        failedTv.setVisibility(View.VISIBLE);
        cancelIv.setImageResource(R.mipmap.popover_btn_refresh);
    }

    /**
     * With isRefresh, the list is cleared, refilled and fully redrawn. Otherwise the items are
     * appended and the adapter is told only how many were added, for example 20 after a full page.
     */
    private void refreshData(List<Dynamic> items, boolean isRefresh) {
        if (isRefresh) {
            datas.clear();
            datas.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            datas.addAll(items);
            adapter.addItems(items.size());
        }
        // The listener is set again on every call. An adapter count of 0 shows the no-network
        // layout, and any other count hides it.
        adapter.setOnAdapterChangedListener(new MuseumDynamicAdapter.OnAdapterChangedListener() {
            @Override
            public void onChanged(int count) {
                if (count == 0) {
                    showNoNetworkLayout();
                } else {
                    hideNoNetworkLayout();
                }
            }
        });
    }

    private void likeDynamic(String id) {
        // Posts the given post id to the post/like endpoint.
        RequestParams params = new RequestParams("post/like");
        params.put("id", id);
        IRequest.post(getActivity(), "https://api.fitness.example/index.php", String.class, params, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String result, String r) {

            }

            @Override
            public void requestError(VolleyError error) {

            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 查询动态列表
     *
     * @param isRefresh 是否刷新
     */
    private void getMuseumDynamicList(final boolean isRefresh) {
        // Requests one page: pagesize 20, the current page number and all=0. currentPage starts at
        // 0, so after two load-mores this asks for page 2, the third page.
        RequestParams params = new RequestParams("post/index");
        params.put("pagesize", String.valueOf(20));
        params.put("page", String.valueOf(currentPage));
        params.put("all", "0");
        IRequest.get(getActivity(), "https://api.fitness.example/index.php", params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                // The response can arrive after the fragment has lost its activity. In that case
                // the list, the refresh indicator and the cached time are all left untouched.
                if (getActivity() != null) {
                    HomeBean museum = JsonUtil.getObject(result, HomeBean.class);
                    refreshData(museum.items, isRefresh);
                    recyclerView.onRefreshComplete();
                    // The label text is cached under refresh_time_dynamic and shown as the pull
                    // header's last-updated time.
                    String refreshTime = getString(R.string.last_refresh_time) + TimeUtils.getCurrentTimeInString();
                    ACache.get(getActivity()).put("refresh_time_dynamic", refreshTime);
                    recyclerView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(refreshTime);
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(volleyError, getActivity()), 0, null);
                }
                // Undo the increment made before a load-more, so the next pull-up asks for the
                // same page again. For example, a failed page 3 leaves currentPage at 2.
                if (!isRefresh) {
                    currentPage--;
                }
                // The spinner is stopped here even when the activity is gone, unlike in the
                // success path.
                recyclerView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful report result is handled, and its "title" extra is shown in a success
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REPORT:
                    ((BaseActivity) getActivity()).showTopToast(R.mipmap.ic_pop_ok, null, data.getStringExtra("title"), 0, null);
                    break;
            }
        }
    }

    private void startSaveFile() {
        // SaveFileUtil reports back through messageHandler. A message whose what is -1 means the
        // save failed.
        SaveFileUtil saveFileUtil = new SaveFileUtil(getActivity());
        saveFileUtil.saveFile(filePath, messageHandler);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int imgRid = R.mipmap.ic_pop_ok;
            // -1 marks a failed save. Any other value is treated as success, and the file at
            // FileUtil.ALBUM_PATH + "save.jpg" is then added to the device's image gallery.
            if (msg.what == -1) {
                imgRid = R.mipmap.ic_pop_error;
            } else {
                try {
                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), FileUtil.ALBUM_PATH + "save.jpg", "title", "description");
                } catch (FileNotFoundException e) {
                    // If the gallery insert cannot find the file, the toast switches to the error
                    // icon. In every case the toast text is msg.obj.
                    e.printStackTrace();
                    imgRid = R.mipmap.ic_pop_error;
                }
            }
            ((BaseActivity) getActivity()).showTopToast(imgRid, null, (String) msg.obj, 0, null);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes currentDynamicReceiver from the local broadcast manager as the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(currentDynamicReceiver);
    }
}

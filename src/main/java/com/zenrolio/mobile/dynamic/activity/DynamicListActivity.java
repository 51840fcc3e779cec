/*
 * Shows a paged, pull-to-refresh list of posts for the user whose id comes in the intent. It uses
 * the "post/relpost" endpoint when "flag_is_self" is true and "post/index" otherwise. DynamicApi
 * sends results to two listeners: one appends a page to the shared datas list, the other replaces
 * the list after a pull-down. currentPage is shared between the pull-up handler and these
 * callbacks, so it moves forward before each request and back when a page fails. Item taps open
 * profile or post detail screens, or pass follow and like actions to the same api.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.dynamic.adapter.MuseumDynamicAdapter;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DynamicListActivity extends BaseActivity {
    /**
     * The adapter is built with this same instance, so callbacks change it in place and then
     * notify the adapter instead of assigning a new list.
     */
    private List<Dynamic> datas = new ArrayList<>();
    private MuseumDynamicAdapter adapter;
    private PullToRefreshRecyclerView recyclerView;
    private DynamicApi api;
    private boolean flag;
    /**
     * Zero-based page index, sent to the api as a string, so the initial load asks for page "0".
     */
    private int currentPage = 0;//当前页数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        setTitle(getIntent().getStringExtra("title"));
        initGoBack();

        adapter = new MuseumDynamicAdapter(this, datas);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.getRefreshableView().setAdapter(adapter);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        api = new DynamicApi();

        String id = getIntent().getStringExtra("id");
        flag = getIntent().getBooleanExtra("flag_is_self", false);
        String url;
        if (flag) {
            url = "post/relpost";
        } else {
            url = "post/index";
        }
        getUserDynamicInfo(id, url);
    }

    /**
     * Sets both api listeners before the first request is issued, then hooks up the pull gestures
     * and item taps. id and url are captured by every handler, so later pages and refreshes use
     * the same endpoint as the first load.
     */
    private void getUserDynamicInfo(final String id, final String url) {
        api.setOnUserDymanic(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean success, List<Dynamic> datas, int errorCode, String errorReason) {
                if (success) {
                    // The qualified name is needed because the callback parameter datas hides the
                    // field. Each successful page is appended after the pages already shown.
                    DynamicListActivity.this.datas.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment made before the request. For example, a failed load of
                    // page 3 leaves currentPage at 2, so the next pull-up asks for page 3 again.
                    currentPage--;
                }
                // Reached on success and failure alike, so the pull indicator is always dismissed.
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                currentPage--;
                recyclerView.onRefreshComplete();
            }
        });

        api.setOnRefreshUserDynamicListener(new OnListListener<Dynamic>() {
            @Override
            public void onList(boolean success, List<Dynamic> datas, int errorCode, String errorReason) {
                if (success) {
                    // Replaces the list instead of appending to it, so it holds only the fresh
                    // result, and paging restarts from index 0.
                    currentPage = 0;
                    DynamicListActivity.this.datas.clear();
                    DynamicListActivity.this.datas.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                recyclerView.onRefreshComplete();
            }
        });

        api.getUserDynamic(this, id, currentPage + "", url);

        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> view) {
                // A successful pull-down resets paging, so the next pull-up asks for page 1 again.
                api.refreshUserDynamic(id, url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> view) {
                // Advances before requesting; the failure paths of the paging listener roll this
                // back.
                currentPage++;
                api.getUserDynamic(DynamicListActivity.this, id, currentPage + "", url);
            }
        });

        adapter.setOnItemClickListener(new MuseumDynamicAdapter.OnItemClickListener() {
            @Override
            public void onAvatarClick(Dynamic data) {
                // The user's own posts lead to the settings screen; any other author opens
                // UserInfoActivity with that author's id.
                if (data.author.user_id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent(DynamicListActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", data.author.user_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onPicClick(Dynamic data) {
                Intent intent = new Intent(DynamicListActivity.this, DynamicInfoActivity.class);
                intent.putExtra("id", data.post_id);
                // Dynamic is passed whole as an intent extra, so it has to be Serializable or
                // Parcelable.
                intent.putExtra("dynamic", data);
                startActivity(intent);
            }

            @Override
            public void onMoreClick(final Dynamic data) {

            }

            @Override
            public void onAttend(String id, String action) {
                // Follow and like requests go straight to the api; nothing here changes the shown
                // list after these calls.
                api.attend(DynamicListActivity.this, id, action);
            }

            @Override
            public void onLiked(String id) {
                api.likeDynamic(id);
            }

            @Override
            public void onComment(Dynamic data) {
                // Commenting opens the same detail screen with the same two extras as a picture
                // tap.
                Intent intent = new Intent(DynamicListActivity.this, DynamicInfoActivity.class);
                intent.putExtra("id", data.post_id);
                intent.putExtra("dynamic", data);
                startActivity(intent);
            }
        });
    }
}

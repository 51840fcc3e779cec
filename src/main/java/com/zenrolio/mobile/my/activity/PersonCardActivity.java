/*
 * Shows the user's fitness cards and a second list of QuanBean items in one pull-to-refresh list,
 * fetching both page by page through a single UserApi. Pull-down resets both lists to page 0, and
 * pull-up asks both endpoints for the next page. The two listeners share currentPage and
 * loadingPage, and rollBackPage uses them to undo a page step when a request fails. Tapping a card
 * opens CardInfoActivity with that card.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.my.adapter.PersonCardAdapter;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.QuanBean;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PersonCardActivity extends BaseActivity {

    protected PullToRefreshRecyclerView recyclerView;
    private UserApi api;
    private PersonCardAdapter adapter;
    /**
     * Both lists are handed to the adapter at creation and are only cleared or appended in place,
     * never reassigned.
     */
    private List<PersonCardBean> personCardBeans = new ArrayList<>();
    private List<QuanBean> quanBeans = new ArrayList<>();
    /**
     * The page being shown or requested; loadingPage records the page a pull-up asked for, so
     * rollBackPage undoes that step only once.
     */
    private int currentPage = 0;
    private int loadingPage = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);
        initView();
        getCard();
    }

    private void initView() {
        setTitle("我的健身卡");
        initGoBack();
        recyclerView = (PullToRefreshRecyclerView)findViewById(R.id.lv_guanzhu);
        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonCardAdapter(this, personCardBeans, quanBeans);
        recyclerView.getRefreshableView().setAdapter(adapter);
        adapter.setOnItemClickListener(new PersonCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonCardBean personCardBean) {
                Intent intent = new Intent();
                // The tapped bean travels as the "personCard" extra.
                intent.putExtra("personCard",personCardBean);
                intentActivity(CardInfoActivity.class,intent);
            }
        });
    }

    private void getCard() {
        api = new UserApi();
        api.setOnCardListener(new OnDataListener<List<PersonCardBean>>() {
            @Override
            public void onData(boolean isSuccess, List<PersonCardBean> data, int errorCode, String errorReason) {
                // A successful page-0 result replaces the list; a successful later page is appended.
                if (isSuccess && currentPage == 0){
                    personCardBeans.clear();
                    personCardBeans.addAll(data);
                }else if (isSuccess){
                    personCardBeans.addAll(data);
                }
                // Runs on a failed result too, and ends the refresh spinner either way.
                adapter.notifyDataSetChanged();
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                // A failure on a later page steps back, so the next pull-up asks for the same page
                // again.
                rollBackPage();
                recyclerView.onRefreshComplete();
            }
        });
        api.getPersonCard(currentPage);

        api.setOnQuanListener(new OnDataListener<List<QuanBean>>() {
            @Override
            public void onData(boolean isSuccess, List<QuanBean> data, int errorCode, String errorReason) {
                // Follows the same replace-on-page-0, append-later rule as the card listener.
                if (isSuccess && currentPage == 0){
                    quanBeans.clear();
                    quanBeans.addAll(data);
                }else if (isSuccess){
                    quanBeans.addAll(data);
                }
                adapter.notifyDataSetChanged();
                recyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                rollBackPage();
                recyclerView.onRefreshComplete();
            }
        });
        api.getPersonQuan(currentPage);

        // Attached only after the first page-0 requests have been sent.
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A failure after pull-down causes no rollback, since rollBackPage needs
                // currentPage above 0.
                currentPage = 0;
                api.getPersonQuan(currentPage);
                api.getPersonCard(currentPage);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                // Both requests for this page share the one loadingPage value.
                loadingPage = currentPage;
                api.getPersonQuan(currentPage);
                api.getPersonCard(currentPage);
            }
        });

    }

    private void rollBackPage() {
        // Example: a pull-up from page 1 sets currentPage and loadingPage to 2. If both requests
        // fail, the first error drops currentPage to 1, and the second finds 1 ≠ 2 and leaves it
        // alone, so the page is undone once.
        if (currentPage > 0 && currentPage == loadingPage) {
            currentPage--;
        }
    }


}

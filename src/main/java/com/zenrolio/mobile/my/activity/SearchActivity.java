/*
 * Lists gyms near a location, lets the user search them by name and page through the results, and
 * opens the chosen gym. init reads the location and sign-up data from the intent and wires up the
 * list, close button and search box. getGyms creates the GymApi, installs its single result
 * listener, loads page 0 and hooks pull-down to reload page 0 and pull-up to fetch the next page.
 * The shared currentPage decides whether results replace or extend the list, and onError rolls it
 * back. A "broadcast" action finishes the screen while the receiver is registered, from init until
 * onDestroy.
 */
package com.zenrolio.mobile.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.gym.activity.GymInfoActivity;
import com.zenrolio.mobile.my.adapter.LocationAdapter;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里面关注：搜索周边
 */

public class SearchActivity extends BaseActivity{
    protected PullToRefreshRecyclerView recyclerView;
    private ImageView iv_right_close;
    /**
     * The adapter holds this same list, so results are written into it in place and then announced
     * with notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<Gym> gyms;
    private LocationAdapter adapter;
    /**
     * username, password and id are set only outside flag "2" and are passed on unchanged to
     * BoundGymActivity.
     */
    private String  username,password,id,flag;
    /**
     * A value of 0 means the next result replaces the list; anything higher means it is appended.
     */
    private int currentPage = 0;
    private EditText et_search;
    private GymApi api;
    /**
     * Both coordinates stay 0 when the intent carries no "lat" or "lng" extra.
     */
    private double lat = 0;
    private double lng = 0;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search);
            init();
            // getGyms must run after init because its listener uses recyclerView and adapter, and
            // the Enter key handler set in init calls api, which only exists from here on.
            getGyms();
        }

    /**
     * Listens for the "broadcast" action; the matching unregisterReceiver is in onDestroy.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcast");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("broadcast")){
                SearchActivity.this.finish();

            }
        }
    };
        private void init() {
            registerBoradcastReceiver();
            gyms=new ArrayList<>();
            flag=getIntent().getStringExtra("flag");
            if(flag!=null&&"2".equals(flag)){
                lat=getIntent().getDoubleExtra("lat",0);
                lng=getIntent().getDoubleExtra("lng",0);
            }else{
                lat=getIntent().getDoubleExtra("lat",0);
                lng=getIntent().getDoubleExtra("lng",0);
                username=getIntent().getStringExtra("username");
                password=getIntent().getStringExtra("password");
                id=getIntent().getStringExtra("id");
            }
            recyclerView= (PullToRefreshRecyclerView) findViewById(R.id.lv_guanzhu);
            iv_right_close= (ImageView) findViewById(R.id.iv_right_close);
            et_search= (EditText) findViewById(R.id.et_search);
            // The layout manager and adapter go on the inner RecyclerView returned by
            // getRefreshableView, not on the pull-to-refresh wrapper.
            recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
            adapter=new LocationAdapter(this,gyms);
            recyclerView.getRefreshableView().setAdapter(adapter);
            adapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Gym entity) {
                    Intent intent = new Intent();
                    // With flag "2" the gym's page opens (GymInfoActivity reads "gym/view"); during
                    // sign-up the bind screen, which hands the credentials on.
                    if(flag!=null&&"2".equals(flag)){
                        intent.putExtra("gymId",entity.gym_id);
                        intent.putExtra("flag","2");
                    }else{
                        intent.putExtra("gymId",entity.gym_id);
                        intent.putExtra("username",username);
                        intent.putExtra("password",password);
                        intent.putExtra("id",id);
                    }
                    // The whole Gym is attached under "gym/view" for both targets, which putExtra
                    // allows only if Gym is Serializable or Parcelable.
                    intent.putExtra("gym/view",entity);
                    intentActivity(flag != null && "2".equals(flag) ? GymInfoActivity.class : BoundGymActivity.class, intent);
                }

                @Override
                public void onPicClick(String entity) {

                }
            });
            iv_right_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setSearch();
        }

    private void setSearch() {
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press starts one search rather
                // than two. Returning false lets the EditText still handle the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String name= et_search.getText().toString().trim();
                    // A new search starts from the first page so its results replace the list
                    currentPage = 0;
                    // A search always asks for page 0 together with the typed name.
                    api.getNearbyName(name,lat,lng,0);
                }
                return false;
            }
        });
    }

    private void getGyms() {
            api = new GymApi();
            api.setOnNearbyNameListener(new OnListListener<Gym>() {
                @Override
                public void onList(boolean success, List<Gym> list, int totel,String message) {
                    // Worked example: on page 0 a success with 8 gyms replaces the list with those
                    // 8, and with 0 gyms it clears the list and shows the no-result toast. On page
                    // 2 a success with 5 gyms appends them to what is shown.
                    if(success&&currentPage==0){
                        gyms.clear();
                        gyms.addAll(list);
                        if(list.size()==0){
                            showTopToast(R.mipmap.ic_pop_error,"未搜索到相应健身馆", null, 0, null);

                        }
                    }else if(success&&currentPage!=0){
                        gyms.addAll(list);
                    }else{
                        showTopToast(R.mipmap.ic_pop_error,message, null, 0, null);
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.onRefreshComplete();

                }
                @Override
                public void onError(String msg) {
                    // The page number is undone so that a retry asks for the same page. For
                    // example, a pull-up from 1 to 2 that fails goes back to 1, and the next
                    // pull-up asks for 2 again; it never drops below 0.
                    if(currentPage>0){
                        currentPage--;
                    }
                    showTopToast(R.mipmap.ic_pop_error,msg, null, 0, null);
                    recyclerView.onRefreshComplete();
                }
            });

            // The first load passes an empty name, so it lists nearby gyms without filtering by
            // name.
            api.getNearbyName("",lat,lng,currentPage);
            recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    currentPage = 0;
                    api.getNearbyName("",lat,lng,currentPage);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    // The counter is raised before the request, and onError lowers it again if the
                    // request fails.
                    currentPage++;
                    api.getNearbyName("",lat,lng,currentPage);

                }
            });

        }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made in init, so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);

    }
}

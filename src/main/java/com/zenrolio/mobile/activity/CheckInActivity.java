/*
 * Shows a check-in ranking for one gym: a list of member nicknames, avatars and counts, with the
 * first entry featured as champion above it. initView reads groupId and verifykey from the intent,
 * starts a single GET whose URL carries both, and attaches FollowerAdapter to the list. A
 * successful response replaces checkBeans wholesale and the adapter redraws from it. The queue is
 * stopped in onDestroy, so no further requests are dispatched once the screen closes.
 */
package com.zenrolio.mobile.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.CheckBean;
import com.zenrolio.mobile.bean.CheckResponse;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.JsonUtils;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshScrollView;
import com.easemob.chatuidemo.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckInActivity extends BaseActivity {

    private PullToRefreshScrollView prs_checkin_list;
    private MyListView mlv_checkin;
    private TextView tv_top;
    private ImageView me_header_iv;
    private FollowerAdapter followerAdapter;
    /**
     * Backing list for the adapter; only the response handler changes it, by a clear followed by
     * addAll, so the next notify shows the whole new ranking.
     */
    private ArrayList<CheckBean> checkBeans = new ArrayList<CheckBean>();
    RequestQueue queue;
    private String groupId;
    private String verifykey;
    @Override
    protected int getContentViewResId() {
        return R.layout.checkin_list_layout;
    }

    @Override
    protected void initView(View contentView) {
        initCenter("本月打卡排行", null);
        initLeftTv("", getResources().getDrawable(R.drawable.btn_back));
        prs_checkin_list = (PullToRefreshScrollView) findViewById(R.id.prs_checkin_list);
        mlv_checkin = (MyListView) findViewById(R.id.mlv_checkin);
        me_header_iv = (ImageView) findViewById(R.id.me_header_iv);
        tv_top = (TextView) findViewById(R.id.tv_top);
        queue = Volley.newRequestQueue(this);
        groupId = getIntent().getStringExtra("groupId");
        // Both extras are null if the launcher omits them, and they are concatenated into the
        // request URL as they are.
        verifykey = getIntent().getStringExtra("verifykey");
        // Volley delivers responses on the main thread after initView returns, so followerAdapter
        // is already set when onResponse uses it.
        loadData();
        followerAdapter = new FollowerAdapter();
        mlv_checkin.setAdapter(followerAdapter);
    }

    private void loadData() {
        // The ranking is of the gym given as groupId.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Url.CHECKIN_LIST + "&gym_id="+ groupId+"&verifykey="+verifykey,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	// Ends the pull-to-refresh spinner first, whatever the result.
                    	prs_checkin_list.onRefreshComplete();
                        Log.e("option", response+"&gym_id="+ groupId);
                        CheckResponse checkResponse = JsonUtils.parseCheckResponse(CheckInActivity.this, (String) response);
                        // Data is replaced only on result "1"; otherwise the previous list stays
                        // and notifyDataSetChanged just redraws it.
                        if (checkResponse.result.equals("1")) {
                            checkBeans.clear();
                            checkBeans.addAll(checkResponse.checkBeans);
                            //冠军信息
                            if (checkResponse.checkBeans.size() > 0){
                                String imageUrl = checkBeans.get(0).logo;
                                ImageLoader.getInstance().displayImage(imageUrl, me_header_iv, mContentOptions);
                                tv_top.setText("冠军："+checkBeans.get(0).nick);
                            }else{
                                tv_top.setText("等你签到拿冠军");
                            }
                        }
                        followerAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.show(CheckInActivity.this, "获取动态列表失败，请重试");
                // Passing the error keeps its stack trace in the log.
                Log.e("option", arg0.getMessage(), arg0);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

        };
        queue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is created in initView; this check covers onDestroy running without it.
        if (queue != null) {
            queue.stop();
        }
    }

    class FollowerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per ranked entry, so an empty ranking gives an empty list.
            return checkBeans.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem and getItemId return constants; getView reads checkBeans directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            CheckBean checkBean = checkBeans.get(position);
            // New rows are inflated once and their child views cached in the tag, so recycled rows
            // reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row root's layout params from XML are not
                // applied.
                convertView = LayoutInflater.from(CheckInActivity.this).inflate(
                        R.layout.checkin_item,
                        null);
                convertView.setTag(holder);
                holder.me_header_iv = (ImageView) convertView.findViewById(R.id.me_header_iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(checkBean.nick);
            ImageLoader.getInstance().displayImage(checkBean.logo, holder.me_header_iv, mContentOptions);
            holder.tv_follow.setText(checkBean.num);
            return convertView;
        }

        /**
         * Caches the three row views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_follow;
            ImageView me_header_iv;
        }

    }
}

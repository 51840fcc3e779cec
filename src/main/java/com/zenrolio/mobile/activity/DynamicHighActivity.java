/*
 * Shows a pull-to-refresh list of featured users, each with their hot posts, fetched page by page
 * from the HOTUSERS endpoint with Volley. The stored user's key is read once in initView and
 * appended to every request URL. Pulling down discards the list and asks for page 0, while pulling
 * up asks for the next page. Each parsed response appends its items to the shared dynamics list.
 * Results reach the adapter through the handl Handler, which republishes the whole list and ends
 * the pull indicator. A network error ends the indicator at once instead and may roll the page
 * index back.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.HighDynamicTAdapter;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicHighActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView mListView;
    private HighDynamicTAdapter mAdapter;
    RequestQueue queue;

    /**
     * Accumulates rows across pages. A pull-down replaces it with a new empty list, and it is
     * handed whole to the adapter after each response.
     */
    List<Dynamic> dynamics = new ArrayList<Dynamic>();
    /**
     * Highest page requested so far; it starts at 0 because the first load asks for page 0.
     */
    int indexpage = 0;

    FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
    FanUser fanuser;
    String verifykey = "";

    TextView mCenterTv;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_high;
    }

    @Override
    protected void initView(View contentView) {
        mCenterTv = (TextView) findViewById(R.id.center_tv);
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText("优质健货");
        initLeftTv("", getResources().getDrawable(
                R.drawable.btn_back));
        queue= Volley.newRequestQueue(this);
        fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
        List<FanUser> fanusers = fanUserInfoDaoImpl.find();
        // Uses the first stored user, so at least one user row must exist; an empty list throws
        // here.
        fanuser = fanusers.get(0);
        verifykey = fanuser.getVerifykey();
        updateUI();
    }


    private void updateUI() {
        mListView = (PullToRefreshListView) findViewById(R.id.activity_user_listview);
        mListView.setOnItemClickListener(this);
        mAdapter = new HighDynamicTAdapter(this);
        // BOTH turns on pull-down (reload from page 0) and pull-up (next page) for the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                dynamics = new ArrayList<Dynamic>();
                indexpage = 0;
                loadData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The index advances before the request, and it stays advanced if the request
                // returns no items; a failed request steps it back.
                indexpage = indexpage + 1;
                loadData(indexpage);
            }
        });
        // Initial load of page 0 when the screen is built; every later load comes from a pull
        // gesture.
        loadData(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRightClickAction() {
        Intent activityCompat = new Intent(DynamicHighActivity.this, SettingActivity.class);
        startActivity(activityCompat);
    }


    private void loadData(final int page){
        // The page and key travel in the URL because this is a GET. Volley reads getParams only
        // for request bodies, so the empty map below adds nothing.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Url.HOTUSERS + "&page="+page+"&verifykey="+verifykey,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray datas = null; // 获取当前单个数据

                        Dynamic dynamic = new Dynamic();
                        try {
                            JSONObject json = new JSONObject(response); // 得到json对象
                            //获取结果状态
                            String result = json.getString("result");
                            // 如果状态值为1
                            if (result.equals("1")) {
                                datas = json.getJSONArray("items");
                                // 循环数据
                                if(datas.length()>0){
                                    for (int i = 0; i < datas.length(); i++) {
                                        // A missing id, nick, logo or posts key makes the getter
                                        // throw, which abandons the rest of this page; rows
                                        // already appended stay in dynamics.
                                        JSONObject gymr = (JSONObject) datas.get(i); // 获取单个

                                        String id = gymr.getString("id");
                                        String nick = gymr.getString("nick");
                                        String logo = gymr.getString("logo");
                                        // The hot posts are stored on the row as the raw
                                        // JSONArray, unparsed.
                                        JSONArray posts = gymr.getJSONArray("posts");

                                        dynamic = new Dynamic();

                                        dynamic.setId(id);
                                        dynamic.setAuthor_nick(nick);
                                        dynamic.setAuthor_logo(logo);
                                        dynamic.setHot_posts(posts);

                                        dynamics.add(dynamic);
                                    }
                                }
                            }
                            // Reached for every parsed response whatever its result code, so the
                            // handler ends the pull indicator each time.
                            Message message = new Message();
                            handl.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error still notifies the handler, so the pull indicator ends
                            // and the list shows whatever rows were appended before the error.
                            handl.sendMessage(new Message());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(DynamicHighActivity.this, "获取动态列表失败，请重试");
                Log.e("option", volleyError.getMessage(), volleyError);
                // Steps the page back only if the failed page is still the latest one requested.
                // Example: indexpage is 2, a pull-up makes it 3, and page 3 fails, so indexpage
                // returns to 2 and the next pull-up asks for 3 again. Page 0 is never stepped
                // back, and a pull-down that reset indexpage to 0 leaves it unchanged.
                if (page > 0 && page == indexpage) {
                    indexpage = page - 1;
                }
                mListView.onRefreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the views.
     */
    private Handler handl = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Passes the whole accumulated list, not only the page just loaded.
            mAdapter.setDataSource(dynamics);
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 800);
            mAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only when a result for request code 1 comes back as RESULT_OK. Any
        // other result is ignored, and the base class handler is not called.
        if (requestCode == 1 && resultCode == RESULT_OK)
            super.finish();
    }

}

/*
 * Shows a team's profile and its posts, and lets the current user ask to join the team's chat
 * group. initView reads the stored login key and requests the team description through Volley. It
 * also starts a background fetch of the chat group, and then updateUI wires the pull-to-refresh
 * list and calls loadData for the team's posts. The key, teamId and im_groupid set in initView are
 * shared by every later request, and the fetched group is what showGroupDetail and addToGroup both
 * read. A server reply counts as a success only when its result field is the string "1".
 */
package com.zenrolio.mobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.DynamicTAdapter;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.Dynamic_test;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callbacks are delivered on the main thread, so they touch views directly; the chat SDK
 * calls run on plain threads and hand back to the UI with runOnUiThread.
 */
public class TeamInfoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    TextView name;
    TextView type;
    TextView selected_ok_tv;
    TextView team_user;
    TextView team_dynamic;
    TextView count_user;
    TextView count_dynamic;
    String note;
    String backlogo;
    TextView corps;
    TextView age;
    TextView content;
    String logo;
    String user_id;
    String nick;
    /**
     * Set from the worker thread started in initView and stays null until that fetch succeeds;
     * showGroupDetail and addToGroup read it on the UI thread.
     */
    private EMGroup group;
    /**
     * Login key copied from the stored user and appended to every request URL this screen builds.
     */
    String verifykey;
    String teamId;
    /**
     * Chat group id from the launching intent, used both for the group fetch and for the join
     * request.
     */
    String im_groupid;
    ImageView head,iv_back;
    String sex;
    String mobile;
    RequestQueue queue;
    private DynamicTAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Holds the posts from the latest successful load; loadData clears and refills it before
     * handing it to mAdapter.
     */
    List<Dynamic> dynamics = new ArrayList();
    AVUser user = null;
FanUserInfoDaoImpl fanUserInfoDaoImpl=null;
    FanUser fanuser=null;
    String gymr_is = "";
    String gymr_name = "";
    String gymr_id = "";
    String gymr_space = "";
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_teaminfo;
    }

    @Override
    protected void initView(View contentView) {
        fanUserInfoDaoImpl=new FanUserInfoDaoImpl(this);
        List<FanUser> fanusers = fanUserInfoDaoImpl.find();
        // Takes the first stored user, so at least one user must already be saved locally; an
        // empty list throws here and the screen cannot start.
        fanuser=fanusers.get(0);
        fanuser.getTeam_id();
        verifykey = fanuser.getVerifykey();
       initLeftTv("", getResources().getDrawable(R.drawable.btn_back));
        // One queue serves both the description request and every loadData call.
        queue = Volley.newRequestQueue(this);

       head=(ImageView)findViewById(R.id.me_header_iv);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        content=(TextView)findViewById(R.id.user_content_tv);
        name=(TextView)findViewById(R.id.team_name_tv);
        selected_ok_tv=(TextView)findViewById(R.id.selected_ok_tv);
        selected_ok_tv.setOnClickListener(this);
        type=(TextView)findViewById(R.id.team_type_tv);
        count_user=(TextView)findViewById(R.id.count_user);
        count_dynamic=(TextView)findViewById(R.id.count_dynamic);
        team_user=(TextView)findViewById(R.id.team_user);
        team_dynamic=(TextView)findViewById(R.id.team_dynamic);


        Intent intent=getIntent();
        // teamId and im_groupid are only assigned inside this branch, while the group fetch and
        // loadData below read whatever values they hold.
        if(intent!=null) {
             teamId = intent.getStringExtra("teamId");
            im_groupid = intent.getStringExtra("im_groupid");

            // GET with its parameters in the query string; for teamId 7 it appends
            // &verifykey=<key>&id=7 to Url.TEAMDESC.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Url.TEAMDESC + "&verifykey=" + verifykey + "&id=" + teamId,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String result = json.getString("result");
                                // Any result other than "1" only shows a toast and leaves the
                                // header views as the layout set them.
                                if(result.equals("1")) {
                                    JSONObject retValue = json.getJSONObject("retValue");
                                    // Each getString throws JSONException if its key is absent,
                                    // and that skips every view update below, since all reads come
                                    // first.
                                    String logo = retValue.getString("logo");
                                    String note = retValue.getString("note");
                                    String nick = retValue.getString("name");
                                    String backlogo = retValue.getString("backlogo");
                                    String type_name = retValue.getString("type_name");
                                    String max_nums = retValue.getString("max_nums");
                                    String post_counts = retValue.getString("post_counts");
                                    //昵称
                                    initCenter(nick, null);
                                    //头像
                                    ImageLoader.getInstance().displayImage(logo,head,mContentOptions);
                                    ImageLoader.getInstance().displayImage(backlogo,iv_back,mContentOptions);
                                    //签名
                                    content.setText(note);
                                    name.setText(nick);
                                    type.setText(type_name);
                                    // count_user shows the team's max_nums value from the reply,
                                    // and count_dynamic shows post_counts.
                                    count_user.setText(max_nums);
                                    count_dynamic.setText(post_counts);
                                }
                                else {
                                    ToastUtil.show(TeamInfoActivity.this,"没有更多战队！");
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.show(TeamInfoActivity.this, "获取动态列表失败，请重试");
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

        // getGroupFromServer blocks on the network, so it runs off the main thread, and
        // showGroupDetail is posted back because views can only be changed there.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk方法获取群组详情
                    group = EMGroupManager.getInstance().getGroupFromServer(im_groupid);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showGroupDetail();
                        }
                    });
                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    // Resolved on the worker thread and captured as final so the UI runnable can
                    // use it together with the exception message.
                    final String st1 = getResources().getString(R.string.Failed_to_get_group_chat_information);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(TeamInfoActivity.this, st1+ e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
        // Runs at once without waiting for the description or group requests, so the three network
        // results may arrive in any order.
        updateUI();
    }
    /**
     * Binds mAdapter to the pull-to-refresh list and makes each pull call loadData. It also starts
     * the first load itself, so the list fills without a gesture.
     */
    private void updateUI() {
       mListView = (PullToRefreshListView) findViewById(R.id.activity_user_listview);
       mListView.setOnItemClickListener(this);
       mAdapter = new DynamicTAdapter(this);
       mListView.setAdapter(mAdapter);
       mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

           @Override
           public void onRefresh(PullToRefreshBase<ListView> refreshView) {
           Log.d("option", "onRefresh");
           loadData();
               }
           });
            loadData();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override

    protected void onRightClickAction() {
            // The right title action opens settings; nothing is returned to this screen.
            startActivity(new Intent(this,
                    SettingActivity.class));
    }
    /**
     * Fetches the team's posts and replaces the list contents. Each call is a full reload, not a
     * page: with 10 posts shown, a refresh returning 12 leaves exactly 12. Every way out of the
     * response, whether success, empty list, request error or parse failure, ends the refresh
     * indicator so the pull gesture works again.
     */
    private void loadData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Url.DYNAMICLIST+"&team_id="+teamId+ "&verifykey=" + verifykey,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            new Dynamic();
                            JSONObject json = new JSONObject(response);
                            String result = json.getString("result");
                            // The value is discarded, but the lookup makes a reply without a count
                            // field fail as a parse error before any item is read.
                            json.getString("count");
                            if(result.equals("1")) {
                                JSONArray datas = json.getJSONArray("items");
                                // An empty items array keeps the posts shown before instead of
                                // clearing them.
                                if (datas.length() > 0) {
                                    // a refresh reloads the whole list
                                    dynamics.clear();
                                    // If one item lacks any field, the loop throws and the whole
                                    // pass ends in the catch below.
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject gymr = (JSONObject) datas.get(i);
                                        String id = gymr.getString("id");
                                        String content = gymr.getString("content");
                                        String image = gymr.getString("image");
                                        String date_created = gymr.getString("date_created");
                                        String likes = gymr.getString("likes");
                                        String liked = gymr.getString("liked");
                                        String gym_id = gymr.getString("gym_id");
                                        String gym_name = gymr.getString("gym_name");
                                        String isowner = gymr.getString("isowner");
                                        JSONObject author = gymr.getJSONObject("author");
                                        String author_id = author.getString("id");
                                        String author_nick = author.getString("nick");
                                        String author_logo = author.getString("logo");
                                        Dynamic item = new Dynamic();
                                        item.setId(id);
                                        item.setContent(content);
                                        item.setImage(image);
                                        item.setDate_created(date_created);
                                        item.setLikes(likes);
                                        item.setLiked(liked);
                                        item.setGym_id(gym_id);
                                        item.setGym_name(gym_name);
                                        item.setIsowner(isowner);
                                        item.setAuthor_id(author_id);
                                        item.setAuthor_nick(author_nick);
                                        item.setAuthor_logo(author_logo);
                                        // Type "0" and the login key are set on every item here,
                                        // because the reply items do not carry them.
                                        item.setType("0");
                                        item.setVerifykey(verifykey);
                                        dynamics.add(item);
                                    }
                                    mAdapter.setDataSource(dynamics);
                                    // The indicator closes a second after the data is handed over,
                                    // not at once.
                                    mListView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.onRefreshComplete();
                                        }
                                    }, 1000);
                                    // Invalidation makes the list rebuild all rows from the new
                                    // data source.
                                    mAdapter.notifyDataSetInvalidated();
                                } else {
                                    mListView.onRefreshComplete();
                                }
                            } else {
                                mListView.onRefreshComplete();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            // Parse failures still end the refresh; otherwise the indicator would
                            // keep spinning.
                            mListView.onRefreshComplete();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(TeamInfoActivity.this, "获取动态列表失败，请重试");
                // The indicator is closed at once here, with no one-second delay as on success.
                mListView.onRefreshComplete();
                Log.e("option", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Log.e("option", user_id + "====user_id");
                Map<String, String> map = new HashMap<String, String>();


                map.put("uid", user_id);
                return map;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Reads the tapped row as a Dynamic_test and copies its id, publishId, imgUrl, topic,
     * describe, publishHeaderUrl and publishTime under the same extra names into an intent for
     * DynamicInfoActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Dynamic_test dynamic_item = (Dynamic_test) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, DynamicInfoActivity.class);
        intent.putExtra("id", dynamic_item.id);
        intent.putExtra("publishId", dynamic_item.publishId);
        intent.putExtra("imgUrl",dynamic_item.imgUrl);
        intent.putExtra("topic",dynamic_item.topic);
        intent.putExtra("describe",dynamic_item.describe);
        intent.putExtra("publishHeaderUrl",dynamic_item.publishHeaderUrl);
        intent.putExtra("publishTime",dynamic_item.publishTime);
        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 together with RESULT_OK closes this screen; every other result is
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            super.finish();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the join button is registered with this listener in initView, so any other view
        // does nothing here.
        if(v.equals(selected_ok_tv)){
            addToGroup();

        }
    }

    /**
     * Sends a join request for im_groupid on a worker thread while a progress dialog covers the
     * screen. The dialog is dismissed on both outcomes. On success the join button is disabled, so
     * the request cannot be sent again from this screen. The success path reads group, so it
     * relies on the fetch started in initView having completed.
     */
    public void addToGroup(){

        // All message strings are loaded on the UI thread before the worker starts and captured as
        // finals for the runnables.
        final String st1 = getResources().getString(R.string.Is_sending_a_request);
        final String st2 = getResources().getString(R.string.Request_to_join);
        final String st3 = getResources().getString(R.string.send_the_request_is);
        final String st4 = getResources().getString(R.string.Join_the_group_chat);
        final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(st1);
        // Touches outside do not close the dialog, so it stays until the worker reports back.
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // 创建一个线程添加群组
        new Thread(new Runnable() {

            public void run() {
                try {
                    // st2 is passed to the SDK as the reason text attached to the join request.
                    EMGroupManager.getInstance().applyJoinToGroup(im_groupid, st2);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // For a members-only group the call only files an application, so st3
                            // is shown; for an open group st4 is shown.
                            if (group.isMembersOnly()) {
                                Toast.makeText(TeamInfoActivity.this, st3, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeamInfoActivity.this, st4, Toast.LENGTH_SHORT).show();
                            }
                            selected_ok_tv.setEnabled(false);
                        }
                    });
                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // The SDK message is appended to st5, and the join button stays
                            // enabled so the user can try again.
                            Toast.makeText(TeamInfoActivity.this, st5+ e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Enables the join button only when the current chat user is not among the group's members;
     * for a member it leaves the button as the layout set it.
     */
    private void showGroupDetail() {
        if (!group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
            selected_ok_tv.setEnabled(true);
        }
    }

}

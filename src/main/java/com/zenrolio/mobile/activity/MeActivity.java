/*
 * Shows a user profile screen: the signed-in user's own page, or another user's page when started
 * with an other_uid that differs from the cached user_id. The cached FanUser row supplies the
 * verifykey, ids and gym fields in initView. Each onResume then queues two Volley requests on one
 * shared queue: loadPersonal fetches header data and loadData fetches the list of posts. The flag
 * field steers what follows: null means the own profile (settings button, unread-message bar,
 * cache rewrite) and non-null means someone else's (more button, follow bar), while only the value
 * "1" switches the URLs to the other user's endpoints. Taps open post details or the following and
 * follower lists, or send a follow toggle.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.my.activity.CoachActivity;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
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
 * Acts as its own item-click and click listener; initView and updateUI register this instance on
 * the list and on the tappable views.
 */
public class MeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * One Volley queue, created in initView and shared by loadPersonal, loadData and follow.
     */
    RequestQueue queue;
    private PullToRefreshListView mListView;
    private DynamicTAdapter mAdapter;

    ImageView head, iv_back;
    TextView name, age, corps, content;
    android.widget.TextView type;
    String nick;
    String mobile;
    String note;
    String verifykey;
    String logo;
    String backlogo;
    
    String sex;
    /**
     * Replaced with a fresh list at the start of each loadData, then handed to the adapter by
     * showList.
     */
    List<Dynamic> dynamics = new ArrayList<>();
    AVUser user = null;
    FanUser fanuser;// 查询结果
    FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
    String gymr_is = "";
    String gymr_name = "";
    String gymr_id = "";
    String gymr_space = "";
    String user_id = "";
    String other_uid = "";
    String flag = "0";// 此判断，要在可以跳转的地方，重新给值。１代表从其他人处跳过来的。
    double gymr_lat;
    double gymr_lng;
    /**
     * 0 means not followed and any other value is shown as followed; set from the profile response
     * and from each follow() reply, and read by follow() to choose the action.
     */
    int isfollowed;
    TextView tv_fensi;
    TextView tv_guanzhu;
    TextView accred_tv;
    private RelativeLayout rl_unread_message;
    private RelativeLayout rl_follower;
    private TextView tv_follower;
    private TextView tv_message;
    /**
     * Copied from the profile response into the cached row, for the own profile only.
     */
    int allow_create_gym_group;
    int allow_create_city_group;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_userinfo;
    }


    @Override
    protected void initView(View contentView) {
        fanUserInfoDaoImpl = new FanUserInfoDaoImpl(MeActivity.this);
        // get(0) needs find() to return at least one row, so a cached row for the signed-in user
        // is a precondition for opening this screen.
        List<FanUser> fanusers = fanUserInfoDaoImpl.find();
        fanuser = fanusers.get(0);
        verifykey = fanuser.getVerifykey();
        nick = fanuser.getNick();
        note = fanuser.getNote();
        sex = fanuser.getSex();
        mobile = fanuser.getMobile();
        logo = fanuser.getLogo();
        user_id = fanuser.getUser_id();
        gymr_name = fanuser.getGym_name();
        gymr_id = fanuser.getGym_id();
        gymr_space = fanuser.getGym_space();
        gymr_lat = fanuser.getGym_lat();
        gymr_lng = fanuser.getGym_lng();
        Log.d("option", "===" + fanusers.size());
        queue = Volley.newRequestQueue(this);
        head = (ImageView) findViewById(R.id.me_header_iv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        content = (TextView) findViewById(R.id.user_content_tv);
        rl_unread_message = (RelativeLayout) findViewById(R.id.rl_unread_message);
        rl_follower = (RelativeLayout) findViewById(R.id.rl_follower);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_follower = (TextView) findViewById(R.id.tv_follower);
        accred_tv = (TextView) findViewById(R.id.accred_tv);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tv_fensi = (TextView) findViewById(R.id.tv_fensi);
        accred_tv.setOnClickListener(this);
        tv_guanzhu.setOnClickListener(this);
        tv_fensi.setOnClickListener(this);
        rl_unread_message.setOnClickListener(this);
        rl_follower.setOnClickListener(this);
        type = (TextView) findViewById(R.id.team_type_tv);
        // Shows the cached gym name until loadPersonal replaces it with the server value.
        type.setText(gymr_name);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras come back null when absent, which leads to the own-profile path.
            other_uid = intent.getStringExtra("other_uid");
            flag = intent.getStringExtra("flag");
            // Opening one's own id also counts as the own profile: other_uid "42" with cached
            // user_id "42" clears flag even if the caller passed "1".
            if (other_uid == null || other_uid.equals(user_id)) {
                flag = null;// 查看的是自己的个人主页
            }
            if (flag != null) {
                // Someone else's page hides the accreditation link and shows the more button,
                // which onRightClickAction ignores.
                accred_tv.setVisibility(View.GONE);
                initRight(null, getResources().getDrawable(R.drawable.btn_more));
            } else {
                initRight(null, getResources().getDrawable(R.drawable.navigation_btn_setting_big));
            }
        }

        updateUI();
    }

    /**
     * Sets up the pull-to-refresh list and its adapter once; the rows arrive later through
     * loadData.
     */
    private void updateUI() {
        mListView = (PullToRefreshListView) findViewById(R.id.activity_user_listview);
        mListView.setOnItemClickListener(this);
        mAdapter = new DynamicTAdapter(MeActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d("option", "onRefresh");
                // A pull reloads only the posts; header data is refreshed by onResume.
                loadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the screen refreshes after returning from
        // settings, a post or the follower lists.
        loadData();
        loadPersonal();
	}

    @Override
    protected void onRightClickAction() {
        // Only the own profile opens settings; with flag set, the right button does nothing here.
        if (flag == null) {
            startActivity(new Intent(this, SettingActivity.class));
        }

    }

    private void loadPersonal() {
        Log.e("option", "other_uid----------" + other_uid);
        // Method and URL both depend on flag, through personalMethod and personalUrl.
        StringRequest stringRequest = new StringRequest(personalMethod(), personalUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("option", "response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than "1" leaves the screen untouched; optString gives an
                    // empty string for a missing key, so a missing result is ignored too.
                    if (jsonObject.optString("result").equals("1")) {
                        JSONObject info = jsonObject.optJSONObject("retValue");
                        String headUrl = info.optString("logo");
                        String bgUrl = info.optString("backlogo");
                        // This local note shadows the field, so the field keeps the cached value
                        // while the server value fills the cache and the label.
                        String note = info.optString("note");
                        String follower = info.optString("followers");
                        String following = info.optString("followings");
                        nick = info.optString("nick");
                        String unreadmsg = info.optString("unreadmsg");
                        isfollowed = info.optInt("isfollowed");
                        gymr_name = info.optString("gym_name");
                        allow_create_gym_group = info.optInt("allow_create_gym_group");
                        allow_create_city_group = info.optInt("allow_create_city_group");
                        Log.e("option", "headUrl-------" + headUrl + "backlogo----" + bgUrl);
                        type.setText(gymr_name);
                        // For the own profile only, the cached row is rebuilt from server values.
                        // gymr_space, gymr_lat and gymr_lng keep the values read from the cached
                        // row in initView.
                        if (flag == null) {
                            fanuser.setNick(nick);
                            fanuser.setUser_id(user_id);
                            fanuser.setNote(note);
                            fanuser.setSex(sex);
                            fanuser.setGym_name(gymr_name);
                            fanuser.setGym_id(gymr_id);
                            fanuser.setGym_space(gymr_space);
                            fanuser.setGym_lat(gymr_lat);
                            fanuser.setGym_lng(gymr_lng);
                            fanuser.setLogo(headUrl);
                            fanuser.setBacklogo(bgUrl);
                            fanuser.setGym_name(gymr_name);
                            fanuser.setAllow_create_city_group(allow_create_city_group);
                            fanuser.setAllow_create_gym_group(allow_create_gym_group);
                            // The old row is removed before the rebuilt one is inserted; initView
                            // later reads only the first row of find().
                            fanUserInfoDaoImpl.delete();
                            fanUserInfoDaoImpl.insert(fanuser);
                        }

                        // An empty URL keeps whatever image the view already shows.
                        if (!TextUtils.isEmpty(headUrl)) {
                            ImageLoader.getInstance().displayImage(headUrl, head, mContentOptions);
                        }
                        if (!TextUtils.isEmpty(bgUrl)) {
                            ImageLoader.getInstance().displayImage(bgUrl, iv_back, mContentOptions);

                        }
                        // Three cases: own profile with a count other than "0" shows the count bar
                        // (e.g. "3" gives "3条信息"); own profile with "0" hides both bars; anyone
                        // else's profile shows the follow bar. A missing unreadmsg is an empty
                        // string from optString and so counts as unread.
                        if (flag == null && unreadmsg != null && !unreadmsg.equals("0")) {//动态的最上面显示有未读消息

                            rl_unread_message.setVisibility(View.VISIBLE);
                            tv_message.setText(unreadmsg + "条信息");
                            rl_follower.setVisibility(View.GONE);

                        } else {

                            if (flag == null && unreadmsg != null && unreadmsg.equals("0")) {
                                rl_follower.setVisibility(View.GONE);
                                rl_unread_message.setVisibility(View.GONE);
                            } else {
                                rl_follower.setVisibility(View.VISIBLE);
                                rl_unread_message.setVisibility(View.GONE);

                                // Label follows isfollowed: 0 offers to follow, any other value
                                // shows it is already followed.
                                if (isfollowed == 0) {
                                    tv_follower.setText("+ 关注");


                                } else {//isfollow=1的时候为已关注

                                    tv_follower.setText("已关注");
                                }
                            }
                        }
                        initCenter(nick, null);
                        if (!TextUtils.isEmpty(note)) {
                            content.setText(note);
                        } else {
                            content.setText("这个人很懒，没有留下什么东西！");
                        }
                        // Counts are appended as received; a missing key appends an empty string.
                        tv_guanzhu.setText("关注数" + following);
                        tv_fensi.setText("粉丝数" + follower);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeActivity.this, "获取动态列表失败，请重试");
                Log.e("option", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("verifykey", verifykey);
                return map;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Only flag "1" selects GET; null or any other value, such as "0", selects POST to the
     * own-profile URL.
     */
    private int personalMethod() {
        if (flag != null && flag.equals("1")) {
            return Request.Method.GET;
        } else {
            return Request.Method.POST;
        }
    }

    /**
     * For flag "1" and other_uid "42", the result is Url.USER_VIEW followed by "&id=42&verifykey="
     * and the cached key; otherwise it is Url.PROFILE unchanged.
     */
    private String personalUrl() {
        String url = "";
        if (flag != null && flag.equals("1")) {
            url = Url.USER_VIEW + "&id=" + other_uid + "&verifykey=" + verifykey;
        } else {
            url = Url.PROFILE;
        }
        return url;
    }

    /**
     * Flag "1" lists the other user's posts by other_uid, and otherwise my=1 lists the caller's
     * own; both put verifykey in the query string because loadData sends a GET.
     */
    private String myUrl() {
        String url = "";
        if (flag != null && flag.equals("1")) {
            url = Url.DYNAMICLIST + "&other_uid=" + other_uid + "&verifykey=" + verifykey;
        } else {
            url = Url.DYNAMICLIST + "&verifykey=" + verifykey + "&my=" + "1";
        }
        return url;
    }

    private void loadData() {
        // A fresh list per call keeps items from earlier pulls from piling up; the adapter still
        // shows the old list until the first new item is parsed.
        dynamics = new ArrayList<>();
        Log.e("option", "user_id" + user_id);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("option", response);
                            Dynamic dynamic = new Dynamic();
                            JSONObject json = new JSONObject(response);
                            // getString throws on a missing key, so a response without result or
                            // count, or an item missing any field, ends parsing in the catch;
                            // items added before that stay displayed.
                            String result = json.getString("result");
                            String count = json.getString("count");
                            if (result.equals("1")) {
                                JSONArray datas = json.getJSONArray("items");
                                // With zero items only the spinner is stopped, and the adapter
                                // keeps the list it last showed.
                                if (datas.length() > 0) {
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject gymr = (JSONObject) datas.get(i);
                                        String id = gymr.getString("id");
                                        String content = gymr.getString("content");// 内容
                                        String image = gymr.getString("image");
                                        String date_created = gymr.getString("date_created");
                                        String likes = gymr.getString("likes");// 赞个数
                                        String liked = gymr.getString("liked");// 是否赞过
                                        String gym_id = gymr.getString("gym_id");
                                        String gym_name = gymr.getString("gym_name");
                                        String isowner = gymr.getString("isowner");// 判断这条动态是不是我发送的
                                        JSONObject author = gymr.getJSONObject("author");
                                        String author_id = author.getString("id");
                                        String author_nick = author.getString("nick");
                                        String author_logo = author.getString("logo");
                                        dynamic = new Dynamic();
                                        dynamic.setId(id);
                                        dynamic.setContent(content);
                                        dynamic.setImage(image);
                                        dynamic.setDate_created(date_created);
                                        dynamic.setLikes(likes);
                                        dynamic.setLiked(liked);
                                        dynamic.setGym_id(gym_id);
                                        dynamic.setGym_name(gym_name);
                                        dynamic.setIsowner(isowner);
                                        dynamic.setAuthor_id(author_id);
                                        dynamic.setAuthor_nick(author_nick);
                                        dynamic.setAuthor_logo(author_logo);
                                        // Every post loaded here is marked with type "0".
                                        dynamic.setType("0");
                                        dynamic.setVerifykey(verifykey);
                                        dynamics.add(dynamic);
                                        // Called once per item, so the adapter gets the growing
                                        // list after each addition and a spinner stop is scheduled
                                        // each time.
                                        showList();
                                    }

                                } else {
                                    mListView.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListView.onRefreshComplete();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                ToastUtil.show(MeActivity.this, "获取动态列表失败，请重试");
                Log.e("option", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", user_id);
                Log.e("option", "user_id" + user_id);
                map.put("verifykey", verifykey);
                return map;
            }
        };

        queue.add(stringRequest);
    }

    private void showList() {
        mAdapter.setDataSource(dynamics);
        // 加载完后调用onRefreshComplete()方法来停止下拉刷新
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 1000);
        mAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the parent view, and its id and liked state go to the detail
        // screen along with the key.
        Dynamic itemValue = (Dynamic) parent.getItemAtPosition(position);
        Intent intent = new Intent(MeActivity.this, DynamicInfoActivity.class);
        intent.putExtra("id", itemValue.getId());
        intent.putExtra("verifykey", verifykey);
        intent.putExtra("liked", itemValue.getLiked());
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 1 and RESULT_OK closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            super.finish();
        }
    }


    /**
     * Toggles following of other_uid: action "1" when isfollowed is 0, otherwise "2"; the reply's
     * retValue becomes the new isfollowed and relabels the follow bar.
     */
    private void follow() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.FOLLOW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("option", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("result").equals("1")) {
                        String followdUid = jsonObject.optString("retValue");
                        // retValue must be numeric text; e.g. "1" gives 1 and the label 已关注.
                        isfollowed = Integer.valueOf(followdUid);
                        if (isfollowed == 0) {
                            tv_follower.setText("+ 关注");


                        } else {//isfollow=1的时候为已关注

                            tv_follower.setText("已关注");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeActivity.this, "获取动态列表失败，请重试");
                Log.e("option", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", user_id);
                map.put("to_user_id", other_uid);
                // Volley calls this when it builds the body after the request is queued, so the
                // action uses isfollowed as it stands at that moment.
                if (isfollowed == 0) {
                    map.put("action", "1");
                } else {
                    map.put("action", "2");
                }
                Log.e("option", "isfollowed" + "----------" + isfollowed);
                map.put("verifykey", verifykey);
                return map;
            }
        };

        queue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(accred_tv)) {
            startActivity(new Intent(this, CoachActivity.class));
        } else if (v.equals(tv_guanzhu)) {
            Intent intent = new Intent(this, FollowerActivity.class);
            if (flag != null) {
                intent.putExtra("other_uid", other_uid);
            }
            // Flag "0" asks FollowerActivity for the followings list and "1" for the followers
            // list; other_uid is passed only when viewing someone else.
            intent.putExtra("flag", "0");
            startActivity(intent);
        } else if (v.equals(tv_fensi)) {
            Intent intent = new Intent(this, FollowerActivity.class);
            if (flag != null) {
                intent.putExtra("other_uid", other_uid);
            }
            intent.putExtra("flag", "1");
            startActivity(intent);
        } else if (!v.equals(rl_unread_message) && v.equals(rl_follower)) {
            follow();
        }
    }
}

/*
 * Shows the details of one fitness invite passed in the starting intent and lists its
 * participants. Depending on the join state in the intent, it lets the user join, leave or open
 * the group chat. onCreate builds the participant list with a header view, and getdata fills that
 * header from the NearbyUser extra and loads participants through InviteApi. Joining posts the
 * invite id, and leaving sends an HTTP DELETE on a background task; each success writes a per-user
 * invite flag to preferences, sends a local broadcast and finishes. A LoadingFragment is shown
 * while each request runs.
 */
package com.zenrolio.mobile.invite.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.InviteApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.utils.PreferencesUtils;
import com.zenrolio.mobile.comm.utils.StringUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.LoadingFragment;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.invite.adapter.InviteUserAdapter;
import com.zenrolio.mobile.invite.bean.InviteCreatResult;
import com.zenrolio.mobile.invite.bean.NearbyUser;
import com.zenrolio.mobile.invite.bean.Vistor;
import com.zenrolio.mobile.message.activity.ChatActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约健身申请详情
 */
public class InviteInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private InviteUserAdapter adapter;
    private RecyclerView recyclerViewComments;
    /**
     * Participants returned by InviteApi; the adapter shows them after the header view, so adapter
     * positions are one ahead of list indexes.
     */
    private List<Vistor> commentList = new ArrayList<Vistor>();
    private TextView tv_exit, tv_talk;
    CircleImageView iv_head;

    private LoadingFragment fragment;
    private boolean isDialogShow;

    TextView sex_no;

    TextView  tv_flag, tv_count;
    /**
     * Filled from the intent bean in getdata and sent as the invite id by both the join and the
     * leave requests.
     */
    String yue_id = "";
    private TextView tv_name;
    private LinearLayout chatLl;
    private TextView tv_sign, tv_age;
    /**
     * Page index sent with the participant request; nothing here changes it, so only page 0 is
     * requested.
     */
    private int currentPage = 0;
    private InviteApi api;
    /**
     * Invite type from the bean; "1" switches the title to running, and the value is forwarded in
     * the join broadcast.
     */
    private String yueType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_info);
        initGoBack();
        setTitle("约健身");

        api = new InviteApi();
        recyclerViewComments = (RecyclerView) findViewById(R.id.recyclerView_users);
        adapter = new InviteUserAdapter(this, commentList);
        recyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent, so the XML root gets no layout params; the following
        // setLayoutParams gives it full width and wrapped height.
        View sView = View.inflate(this, R.layout.activity_invite_info_head, null);
        adapter.setHeader(sView);
        sView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adapter.setOnItemClickListener(new InviteUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts one because position 0 is the header. A tap on the current user's own
                // row opens personal settings, and any other row opens that user's profile by id.
                if (commentList.get(position - 1).user_id.equals(CommData.getInstance().getMyId())) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    Intent intent = new Intent(InviteInfoActivity.this, UserInfoActivity.class);
                    intent.putExtra("id", commentList.get(position - 1).user_id);
                    startActivity(intent);
                }
            }
        });
        iv_head = (CircleImageView) sView.findViewById(R.id.iv_head);
        tv_name = (TextView) sView.findViewById(R.id.tv_name);
        tv_count = (TextView) sView.findViewById(R.id.tv_count);
        tv_flag = (TextView) sView.findViewById(R.id.tv_flag);
        tv_age = (TextView) sView.findViewById(R.id.tv_age);

        tv_sign = (TextView) sView.findViewById(R.id.tv_sign);

        tv_exit = (TextView) sView.findViewById(R.id.tv_exit);
        tv_talk = (TextView) sView.findViewById(R.id.tv_talk);
        chatLl = (LinearLayout) sView.findViewById(R.id.ll_chat);
        tv_exit.setOnClickListener(this);
        tv_talk.setOnClickListener(this);

        recyclerViewComments.setAdapter(adapter);
        // Runs after the adapter is attached, so the participant callback's notifyDataSetChanged
        // reaches a bound RecyclerView.
        getdata();
    }

    private void getdata() {
        Intent intent = getIntent();
        // The caller must supply a NearbyUser under "invite.bean"; if it is missing, user is null
        // and the following calls throw.
        NearbyUser user = (NearbyUser) intent.getSerializableExtra("invite.bean");
        IRequest.displayAvatar(iv_head, user.logo);
        tv_name.setText(user.nick);
        yue_id = user.yue_id;
        yueType = user.yuetype;
        if (user.yuetype != null && user.yuetype.equals("1"))
            setTitle("约跑步");
        // "flag.invite" picks the mode: 0 shows the join button and hides chat, 1 hides the join
        // button and shows the chat row, and 2 greys and relabels the join button as ended without
        // a click listener. Any other value leaves the layout as inflated.
        final int joinType = intent.getIntExtra("flag.invite", 0);
        switch (joinType) {
            case 0:
                tv_sign.setVisibility(View.VISIBLE);
                chatLl.setVisibility(View.GONE);
                tv_sign.setOnClickListener(this);
                break;
            case 1:
                tv_sign.setVisibility(View.GONE);
                chatLl.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_sign.setBackgroundResource(R.drawable.gray_btn_bg);
                tv_sign.setText("已结束");
            default:
                break;
        }

        tv_age.setText(user.age + "岁");
        // Sex code 1 shows the male icon and 2 the female icon; anything else, including null,
        // clears the icon, and the literal comes first so a null sex is safe.
        if ("1".equals(user.sex))
            tv_age.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_person_man), null, null, null);
        else if ("2".equals(user.sex))
            tv_age.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_person_women), null, null, null);
        else
            tv_age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


        // The count from the intent is shown at once and is overwritten with the loaded list size
        // when the participant request succeeds.
        String numString = intent.getStringExtra("num.join");
        if (!TextUtils.isEmpty(numString))
            tv_count.setText(numString + "参与者");

        api.getAllUserByInvite(user.yue_id, String.valueOf(currentPage), new OnListListener<Vistor>() {
            @Override
            public void onList(boolean isSuccess, List<Vistor> list, int statusCode, String result) {
                if (isSuccess) {
                    // Appends rather than replaces, and the count shows only this response's size;
                    // for example, 5 returned users give "5" even if the list already held
                    // entries.
                    commentList.addAll(list);
                    adapter.notifyDataSetChanged();
                    tv_count.setText(list.size() + "参与者");
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(sex_no)) {

        } else if (v.equals(tv_sign)) {
            fragment = new LoadingFragment();
            fragment.setMsg("正在加入");
            isDialogShow = true;
            fragment.show(getSupportFragmentManager(), "");
            RequestParams params = new RequestParams();
            params.put("yue_id", yue_id);
            // Posts yue_id to join the invite; a response whose result is "1" counts as joined.
            IRequest.post(this, "https://m.app.example/restindex.php/yue/useryue", params, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    InviteCreatResult invite = (InviteCreatResult) JsonUtil.getObject(json, InviteCreatResult.class);
                    if (invite.result.equals("1")) {
                        // The key is "flag.is.invite" plus the user id, so each user has a
                        // separate flag; leaving sets the same key to "false".
                        PreferencesUtils.putString(App.context, "flag.is.invite" + CommData.getInstance().getMyId(), "true");
                        Intent intent = new Intent("broadcast.join.success");
                        intent.putExtra("title", "报名成功");
                        // The invite type rides under the key "yue/users" so receivers can tell
                        // which kind of invite was joined.
                        intent.putExtra("yue/users", yueType);
                        LocalBroadcastManager.getInstance(InviteInfoActivity.this).sendBroadcast(intent);

                        finish();
                    } else {
                        // A result other than "1" only hides the loading dialog, and no message is
                        // shown to the user.
                        fragment.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    fragment.dismissAllowingStateLoss();
                    showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App.context), 0, null);
                }
            });
        } else if (v.equals(tv_exit)) {

            fragment = new LoadingFragment();
            fragment.setMsg("正在退出");
            isDialogShow = true;
            fragment.show(getSupportFragmentManager(), "");
            RequestParams params = new RequestParams();
            // Leaving puts the invite id in the URL path and sends it as a DELETE through
            // ReadHttpGet, which dismisses the dialog when it finishes.
            new ReadHttpGet().execute(StringUtil.paramsToUrl("https://m.app.example/restindex.php/yue/useryue/" + yue_id, params));
        } else if (v.equals(tv_talk)) {
            // Chat needs the current user id for login; without one the tap is ignored.
            if (CommData.getInstance().getMyId() == null)
                return;
            // Logs in to the chat service first and opens the chat only on success; login errors
            // and progress are ignored, so a failed login leaves the screen as it is.
            EMChatManager.getInstance().login(CommData.getInstance().getMyId(), HUANXIN_PWD, new EMCallBack() {
                @Override
                public void onSuccess() {
                    toChat();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    private void toChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // The room opened is the one held in CommData.roomId, not the invite id, and the
        // "chat.room" flag marks it as a room chat.
        intent.putExtra("id", CommData.getInstance().roomId);
        intent.putExtra("chat.room", true);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends a DELETE request to leave the invite.
     */
    class ReadHttpGet extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Runs off the UI thread. It returns the response body for HTTP 200, a fixed error text
         * for any other status, or null when execution throws; onPostExecute then parses that
         * value.
         */
        @Override
        protected Object doInBackground(String... params) {
            String strResult;
            HttpDelete httpRequest = new HttpDelete(params[0].toString());
            try {
                // A fresh DefaultHttpClient is created for each DELETE, so no connection state
                // carries over between calls.
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    strResult = "请求出错";
                }
                return strResult;
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Runs in place of onPostExecute when the task is cancelled, so the dialog is also cleared
         * on that path.
         */
        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
            isDialogShow = false;
            fragment.dismissAllowingStateLoss();
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result, from an exception, skips parsing. The fixed non-200 text is not JSON,
            // so it ends in the JSONException catch; both paths only dismiss the dialog.
            if (o != null) {
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // optString returns an empty string when "result" is missing, so a missing
                    // field counts as failure and shows the "message" field instead.
                    boolean isSuccess = jsonObject.optString("result").equals("1");
                    if (isSuccess) {
                        Intent intent = new Intent("broadcast.leave.success");
                        intent.putExtra("title", "退出成功");
                        LocalBroadcastManager.getInstance(InviteInfoActivity.this).sendBroadcast(intent);
                        PreferencesUtils.putString(App.context, "flag.is.invite" + CommData.getInstance().getMyId(), "false");
                        // Leaves the chat room whose id is cached per user under "chat.room" plus
                        // the user id.
                        EMChatManager.getInstance().leaveChatRoom(ACache.get(App.context).getAsString("chat.room" + CommData.getInstance().getMyId()));
                        finish();
                    } else
                        showTopToast(R.mipmap.ic_pop_error, null, jsonObject.optString("message"), 0, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after success, failure and parse errors alike, so the loading dialog is
            // dismissed even when finish() has already been called.
            isDialogShow = false;
            fragment.dismissAllowingStateLoss();
            super.onPostExecute(o);
        }
    }
}

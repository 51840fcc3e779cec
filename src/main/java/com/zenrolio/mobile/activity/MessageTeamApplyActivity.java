/*
 * Shows an invitation or group-join request message and lets the user accept or refuse it.
 * initView reads the verifykey of the first locally stored user and the local invite message list,
 * then loadData fetches the cloud Message record named by the intent's "id" and fills the header
 * views from its creator. The intent's "position" picks the local list entry that both buttons
 * update. Refusing stores REFUSED locally and closes. Accepting runs the chat SDK call on a worker
 * thread, stores AGREED and, for group messages, posts the join to the app server.
 */
package com.zenrolio.mobile.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTeamApplyActivity extends BaseActivity implements View.OnClickListener {
	ImageView head;
	TextView name;
	TextView content;
	TextView type;
	TextView age;
	TextView note;
	TextView no;
	TextView yes;
	private AVUser mAvUser;
	private AVObject mMessage;
	private InviteMessgeDao messgeDao;
	String status, reason, groupname, groupid, fromid, msgid;
	int position;
	RequestQueue queue;
	/**
	 * Set from the worker thread once a join request is queued and read on the main thread in
	 * onDestroy, hence volatile.
	 */
	private volatile boolean joinPending;
	String verifykey;
	FanUser fanuser;
	/**
	 * Used only to read the message list; status updates go through messgeDao, a second instance
	 * over the same context.
	 */
	InviteMessgeDao dao;
	List<InviteMessage> msgs;
	InviteMessage msg;

	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_message_team_apply;
	}

	@Override
	protected void initView(View contentView) {
		initLeftTv("战队申请", getResources().getDrawable(R.drawable.btn_back));
		dao = new InviteMessgeDao(MessageTeamApplyActivity.this);
		msgs = dao.getMessagesList();
		queue = Volley.newRequestQueue(this);

		// 以下四句用来获取用户信息
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(MessageTeamApplyActivity.this);
		List<FanUser> fanusers = fanUserInfoDaoImpl.find();
		// The first stored user supplies the verifykey sent with the join request; an empty result
		// makes get(0) throw here.
		fanuser = fanusers.get(0);
		verifykey = fanuser.getVerifykey();

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when absent; it indexes msgs, read just above, in both button paths.
			position = intent.getIntExtra("position", 0);
		}

		messgeDao = new InviteMessgeDao(MessageTeamApplyActivity.this);
		no = (TextView) findViewById(R.id.no_agree_tv);
		no.setOnClickListener(this);
		yes = (TextView) findViewById(R.id.agree_tv);
		yes.setOnClickListener(this);

		head = (ImageView) findViewById(R.id.team_leader_header_iv);
		name = (TextView) findViewById(R.id.team_leader_name_tv);
		content = (TextView) findViewById(R.id.user_content_tv);
		type = (TextView) findViewById(R.id.team_type_tv);
		age = (TextView) findViewById(R.id.team_leader_age_tv);
		note = (TextView) findViewById(R.id.corps_note);
		// Runs after the buttons are bound, because its callback makes them visible.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_agree_tv:
			// Refusal is only recorded locally; no SDK or server call is made before the activity
			// closes.
			msg = msgs.get(position);
			msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
			ContentValues values = new ContentValues();
			// The status is stored as the enum's ordinal, so reordering InviteMesageStatus would
			// change what stored rows mean.
			values.put("status", msg.getStatus().ordinal());

			messgeDao.updateMessage(msg.getId(), values);
			finish();
			break;

		case R.id.agree_tv:
			addCorps();
			break;
		}
	}

	/**
	 * 同意接受邀请
	 * 
	 * @param msg
	 */
	private void acceptInvitation(final InviteMessage msg) {
		// The dialog stays up until a UI-thread callback from the worker dismisses it, on success
		// or on failure.
		final ProgressDialog pd = new ProgressDialog(MessageTeamApplyActivity.this);
		String st1 = getResources().getString(R.string.Are_agree_with);
		getResources().getString(R.string.Has_agreed_to);
		final String st3 = getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// A null group id means a contact invitation, accepted through the chat manager;
				// otherwise the sender is admitted into that group.
				try {
					// 调用sdk的同意方法
					if (msg.getGroupId() == null)
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					else {
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					}
					// Status is changed and stored on the UI thread, and only after the SDK call
					// returned without throwing.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							values.put("status", msg.getStatus().ordinal());
							messgeDao.updateMessage(msg.getId(), values);
						}
					});

					/* 处理入群申请同意逻辑 */
					StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.JOINGRP, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// Stopping here ends the queue once this single join request has
								// answered, since onDestroy left it running.
								queue.stop();
								JSONObject json = new JSONObject(response);
								Log.d("option", json + "=====------=======");
								// Any result other than "1" dismisses the base class's progress
								// dialog and shows an error toast; "1" shows nothing.
								if (!json.getString("result").equals("1")) {
									dismissProgressDialog();
									ToastUtil.show(MessageTeamApplyActivity.this, "用户名密码不匹配");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							queue.stop();
							ToastUtil.show(MessageTeamApplyActivity.this, "注册失败");
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							// 三个post参数
							Map<String, String> map = new HashMap<String, String>();
							// user_id is the message sender and im_groupid the chat group id from
							// the same message.
							map.put("user_id", msg.getFrom());
							map.put("im_groupid", msg.getGroupId());
							map.put("verifykey", verifykey);
							return map;
						}
					};
					// Only group messages are posted to the server; a contact invitation finishes
					// without a network call.
					if (msg.getGroupId() != null) {
						joinPending = true;
						queue.add(stringRequest);
					}

					// finish() is called from the worker thread right after queuing, before the
					// server replies; the listeners can still run because joinPending keeps
					// onDestroy from stopping the queue.
					finish();
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(MessageTeamApplyActivity.this, st3 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue would drop a queued join request, so in that case stopping is left to
		// its listeners.
		if (queue != null && !joinPending) {
			queue.stop();
		}
		super.onDestroy();
	}

	private void noagree() {
	}

	private void addCorps() {

		// Takes the entry at the intent's position, the same one a refusal would update.
		msg = msgs.get(position);

		acceptInvitation(this.msg);
	}

	private void loadData() {
		String id = getIntent().getStringExtra("id");
		// Without an id there is nothing to load, so the screen closes at once.
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			AVQuery<AVObject> query = new AVQuery<>("Message");
			query.whereEqualTo("objectId", id);
			query.findInBackground(new FindCallback<AVObject>() {
				@Override
				public void done(List<AVObject> arg0, AVException arg1) {
					// On a query error nothing is shown or enabled; on success only the first
					// result is used, since objectId matches one record.
					if (arg1 == null) {
						mMessage = arg0.get(0);
						mAvUser = (AVUser) mMessage.getAVObject("createBy");
						yes.setVisibility(View.VISIBLE);
						no.setVisibility(View.VISIBLE);
						update();
					}
				}
			});

		}
	}

	private void update() {
		if (mAvUser != null) {
			// A type of "1" takes picture and name from the WX fields; any other value, null
			// included, uses the avatar file and username.
			String Stype = mAvUser.getString("type");
			if ("1".equals(Stype)) {
				ImageLoader.getInstance().displayImage(mAvUser.getString("WXHead"), head, mContentOptions);
				name.setText(mAvUser.getString("WXusername"));
			} else {
				AVFile icon = mAvUser.getAVFile("avatarFile");
				if (icon != null) {
					ImageLoader.getInstance().displayImage(icon.getUrl(), head, mContentOptions);
				}
				name.setText(mAvUser.getString("username"));
			}
			content.setText(mAvUser.getString("introduce"));
			Corps corp = (Corps) mAvUser.getAVObject("Corps");
			// Team type and description are filled only when the creator has a linked Corps
			// object.
			if (corp != null) {
				type.setText(corp.getString("Crops_type"));
				note.setText(corp.getString("corps_description"));
			}
			age.setText(mAvUser.getString("age"));
		}
	}
}

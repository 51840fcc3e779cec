/*
 * Shows a team's leader and topic taken from the launching intent and lets the user ask to join
 * that team. The done button looks up the team (Corps) by the passed id and saves a "Message"
 * object addressed to the team's creator. Only after that save succeeds does it open an IM client
 * as the current user, create a conversation with the creator and send a join text. The success
 * toast and closing happen only once that text is sent. Other failures are just printed, and only
 * a failed conversation creation shows a toast.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamApplyActivity extends BaseActivity {

	private ImageView mTeamLeaderHeaderIv;
	private TextView mTeamLeaderNameTv;
	private TextView mTeamLeaderAgeTv;
	private TextView mTeamTopicTv;
	private EditText mApplyReasonEt;
	AVUser user;
	/**
	 * Team object id from the "id" extra; while it equals "", the done button does nothing.
	 */
	String objectId = "";

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_team_apply;
	}

	@Override
	protected void initView(View contentView) {
		initLeftTv("战队申请", getResources().getDrawable(R.drawable.btn_back));
		initRight(null, getResources().getDrawable(R.drawable.btn_done));
		mTeamLeaderHeaderIv = (ImageView) findViewById(R.id.team_leader_header_iv);
		mTeamLeaderNameTv = (TextView) findViewById(R.id.team_leader_name_tv);
		mTeamLeaderAgeTv = (TextView) findViewById(R.id.team_leader_age_tv);
		mTeamTopicTv = (TextView) findViewById(R.id.team_topic_tv);
		mApplyReasonEt = (EditText) findViewById(R.id.apply_reason_et);

		user = AVUser.getCurrentUser();
		Intent intent = getIntent();
		if (intent != null) {
			objectId = intent.getStringExtra("id");

			mTeamLeaderNameTv.setText(intent.getStringExtra("name"));
			mTeamLeaderAgeTv.setText(intent.getStringExtra("type"));
			mTeamTopicTv.setText(intent.getStringExtra("describe"));
			ImageLoader.getInstance().displayImage(
					intent.getStringExtra("headUrl"), mTeamLeaderHeaderIv,
					mContentOptions);
		}
	}

	/**
	 * id is the recipient's user object id; the conversation is created with that single member.
	 */
	private void sendMessage(String id) {

		// Despite its name, this holds the sender's id, because the IM client is opened as the
		// current user.
		String toUser = AVUser.getCurrentUser().getObjectId();

		final ArrayList<String> mList = new ArrayList<String>();
		mList.add(id);
		System.out.println("====>to = " + id + "  from = " + toUser);
		final AVIMClient imClient = AVIMClient.getInstance(toUser);
		imClient.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVException e) {
				if (e != null) {
					e.printStackTrace();
				} else {
					Log.d("wsx", "连接成功");
					// 创建对话
					Map<String, Object> attr = new HashMap<String, Object>();
					// Custom conversation attribute stored with the new conversation.
					attr.put("type", 1);

					imClient.createConversation(mList, attr,
							new AVIMConversationCreatedCallback() {

								@Override
								public void done(
										AVIMConversation avimConversation,
										AVException e) {
									if (e != null) {
										e.printStackTrace();
										ToastUtil.show(TeamApplyActivity.this, "申请失败！");
										return;
									}
									// A null conversation without an error ends the flow silently,
									// with no toast.
									if (avimConversation != null) {
										Log.d("wsx", "建立对话成功");
										AVIMMessage message = new AVIMMessage();
										message.setContent("加入");
										avimConversation.sendMessage(message,
												new AVIMConversationCallback() {

													@Override
													public void done(
															AVException e) {
														if (e != null) {
															e.printStackTrace();
														} else {
															ToastUtil.show(
																	TeamApplyActivity.this,
																	"申请成功！");
															// Closing only after a successful send means that
															// after a failure the user stays here, and pressing
															// done again saves another Message object.
															finish();
															Log.d("wsx",
																	"发送对话成功");
														}
													}
												});
									}
								}
							});
				}
			}
		});

	}

	@Override
	protected void onRightClickAction() {
		if (!objectId.equals("")) {
			AVQuery<Corps> query = AVQuery.getQuery(Corps.class);
			// Expects at most one match for the id; an error or empty result ends the flow with no
			// feedback.
			query.whereEqualTo("objectId", objectId);

			query.findInBackground(new FindCallback<Corps>() {

				@Override
				public void done(List<Corps> corpsList, AVException e) {
					if (e != null || corpsList == null || corpsList.isEmpty()) {
						if (e != null) {
							e.printStackTrace();
						}
						return;
					}
					final Corps corps = corpsList.get(0);
					// The team's creator is the recipient of both the saved Message ("for") and
					// the IM conversation.
					final AVUser user = (AVUser) corps.getAVObject("createBy");
					final AVObject message = new AVObject("Message");
					message.put("for", user);
					message.put("createBy", AVUser.getCurrentUser());
					message.put("corps", corps);
					message.put("content", "加入");
					// A new join request starts as not yet agreed to.
					message.put("isAgreedto", false);
					message.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e) {
							// Runs after the save completes; the IM message follows only a
							// successful save.
							if (e != null) {
								e.printStackTrace();
								return;
							}
							// Uses the creator captured from the query callback as the IM
							// recipient.
							sendMessage(user.getObjectId());
						}
					});

				}

			});

		}
	}
}

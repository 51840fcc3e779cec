/*
 * Creates teams and reads team rows. createTeam first creates a public chat group on a new thread,
 * then posts the team details to Url.CREATETEAM through a shared Volley queue, together with the
 * group's id and the stored user's verify key. The two query methods read Corps rows from the AVOS
 * cloud store. Results, success or failure, are sent to the UIHanlder singleton as a Message whose
 * what names the action and whose arg1 holds SUCCESS_CODE or FAIL_CODE.
 */
package com.zenrolio.mobile.bussiness;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.LogUtil;
import com.zenrolio.mobile.utils.ToastUtil;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamManager {
	static FanUser fanuser;
	private static ProgressDialog pd;
	/**
	 * The user row and verify key of the latest createTeam call are kept in static fields; the
	 * request's getParams reads them when Volley sends it.
	 */
	static String verifykey;
	/**
	 * Created lazily from the application context and shared by every createTeam call.
	 */
	static RequestQueue queue;
	static FanUserInfoDaoImpl fanUserInfoDaoImpl = null;

	public static void createTeam(final Context context, final String name,
			String type, final String describe, final String loc_type) {
		
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(context);
		// Requires at least one stored FanUser; with none, get(0) throws on the caller's thread
		// before any group is created.
		fanuser = (FanUser) fanUserInfoDaoImpl.find().get(0);
		verifykey = fanuser.getVerifykey();

		// The chat group is created on a new thread because createPublicGroup returns only once it
		// has a group and can throw. The Volley request is queued from that thread, and its
		// callbacks are delivered on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					EMGroup em = EMGroupManager.getInstance()
							.createPublicGroup(name, describe, null, true,
									200);
					// The group id is captured before the request so that both the success and the
					// error report can carry it in obj.
					final String group_id = em.getGroupId();
					StringRequest teamRequest= new StringRequest(
							Request.Method.POST, Url.CREATETEAM,
		
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									try {
										Dynamic dynamic = new Dynamic();
										JSONObject jo = new JSONObject(response);
										String result = jo.getString("result");
										Message msg = UIHanlder.getInstancce()
												.obtainMessage();
										msg.what = UIAction.CREATE_TEAM;
										// A reply with result "1" gives SUCCESS_CODE and any other
										// result gives FAIL_CODE; both keep the group id in obj.
										msg.arg1 = result.equals("1") ? UIAction.SUCCESS_CODE : UIAction.FAIL_CODE;
										msg.obj = group_id;
										UIHanlder.getInstancce().sendMessage(
												msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.show(context, "创建团队失败，请重试");
									Message msg = UIHanlder.getInstancce()
											.obtainMessage();
									msg.what = UIAction.CREATE_TEAM;
									msg.arg1 = UIAction.FAIL_CODE;
									// A network error reports FAIL_CODE but still passes the group
									// id, since the chat group already exists at this point.
									msg.obj = group_id;
									UIHanlder.getInstancce().sendMessage(msg);
								}
							}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", name);
							map.put("type_id", "1");
							map.put("note", describe);
							map.put("im_groupid", group_id);
							map.put("verifykey", verifykey);
							map.put("loc_type", loc_type);
							return map;
						}
					};
					queue.add(teamRequest);
				} catch (EaseMobException e) {
					e.printStackTrace();
					Message msg = UIHanlder.getInstancce().obtainMessage();
					msg.what = UIAction.CREATE_TEAM;
					msg.arg1 = UIAction.FAIL_CODE;
					UIHanlder.getInstancce().sendMessage(msg);
					
				}
			}
		}).start();
	}

	public static void getTeamTypeList() {

	}

	/**
	 * Loads the Corps rows in the background, with no filter, and reports them as GET_ALL_TEAMS;
	 * an empty success leaves obj null.
	 */
	public static void getAllTeams() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("Corps");
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.GET_ALL_TEAMS;
				if (e != null) {
					LogUtil.error(getClass(), e.getMessage());
					msg.arg1 = UIAction.FAIL_CODE;
				} else {
					msg.arg1 = UIAction.SUCCESS_CODE;
					if (list != null && !list.isEmpty()) {
						msg.obj = list;
					}
				}
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});

	}

	/**
	 * Reports at most one Corps row created by the current user as GET_MY_TEAM, so obj here is a
	 * single AVObject rather than a list as in the other queries.
	 */
	public static void getMyTeam() {
		AVQuery<AVObject> query=new AVQuery<AVObject>("Corps").whereEqualTo("createBy", AVUser.getCurrentUser());
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.GET_MY_TEAM;
				if (e != null) {
					LogUtil.error(getClass(), e.getMessage());
					msg.arg1 = UIAction.FAIL_CODE;
				} else {
					msg.arg1 = UIAction.SUCCESS_CODE;
					if (list != null && !list.isEmpty()) {
						//只取当前用户创建的第一个Team
						msg.obj = list.get(0);
					}
				}
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}

}

/*
 * Wraps the app's server endpoints: each request method names a route in RequestParams, adds its
 * fields, and sends it to one index.php URL through IRequest.get or IRequest.post. The parsed
 * result, or the message VolleyErrorHelper derives from the error, goes to an OnDataListener or
 * OnListListener, always with 0 as the third argument. Most requests report to a listener stored
 * in a field, and only getUserInfo(String) null-checks it, so the matching setter must be called
 * before any other such request. Some methods take the listener per call instead. Both getUserInfo
 * variants also merge the fetched user into a JSON list cached under "im.location.users".
 */
package com.zenrolio.mobile.comm.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListListener;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.ContactUser;
import com.zenrolio.mobile.dynamic.bean.UserInfo;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.bean.ActiveBean;
import com.zenrolio.mobile.my.bean.CalendarMonth;
import com.zenrolio.mobile.my.bean.FollowerBean;
import com.zenrolio.mobile.my.bean.GymInfoBean;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.QuanBean;
import com.zenrolio.mobile.my.bean.SystemParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserApi implements BaseConfig {

	/**
	 * Receives the result of getUserInfo(String); it may stay null, because that method checks it
	 * before each call.
	 */
	private OnDataListener<UserInfo> onUserListener;

	public void setOnUserListener(OnDataListener<UserInfo> onUserListener) {
		this.onUserListener = onUserListener;
	}

	/**
	 * Fetches one user from "user/view"; the listener is told first, then a successful result is
	 * merged into the cached user list.
	 */
	public void getUserInfo(String user_id) {
		RequestParams params = new RequestParams("user/view");
		params.put("id", user_id);
		IRequest.get(App.context, "https://m.app.example/index.php", UserInfo.class, params, new RequestJsonListener<UserInfo>() {
			@Override
			public void requestSuccess(boolean isSuccess, UserInfo result, String errorMessage) {
				if (onUserListener != null) {
					onUserListener.onData(isSuccess, result, 0, errorMessage);
				}
				// Rebuilds the cached list and patches it; if the cached JSON cannot be parsed,
				// the trace is printed and the list starts empty, so the write below leaves only
				// this user in the cache.
				if (isSuccess) {
					List<UserInfo> list = new ArrayList<UserInfo>();
					String json = ACache.get(App.context).getAsString("im.location.users");
					if (!TextUtils.isEmpty(json)) {
						try {
							list.addAll(JsonUtil.fromJsonArray(json, UserInfo.class));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					boolean isExist = false;
					// Every entry with the same user_id gets the new logo and nick, so duplicates
					// are all updated; other fields of the entries are kept. E.g. cache [A, B]
					// with result B keeps two entries, while result C makes three.
					for (UserInfo user : list) {
						if (user.user_id.equals(result.user_id)) {
							user.logo = result.logo;
							user.nick = result.nick;
							isExist = true;
						}
					}
					if (!isExist) {
						list.add(result);
					}
					// The whole list is serialized and stored again, replacing the previous value
					// under the same key.
					ACache.get(App.context).put("im.location.users", JsonUtil.list2json(list));
				}
				
			}

			@Override
			public void requestError(VolleyError error) {
				if (onUserListener != null) {
					onUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
				}
			}
		});
	}
	
	/**
	 * Same fetch and cache merge as the other overload, but with no listener; on success it
	 * announces the change through a local broadcast on the given context.
	 */
	public void getUserInfo(String user_id,final Context context) {
		RequestParams params = new RequestParams("user/view");
		params.put("id", user_id);
		IRequest.get(App.context, "https://m.app.example/index.php", UserInfo.class, params, new RequestJsonListener<UserInfo>() {
			@Override
			public void requestSuccess(boolean isSuccess, UserInfo result, String errorMessage) {
				if (isSuccess) {
					List<UserInfo> list = new ArrayList<UserInfo>();
					String json = ACache.get(App.context).getAsString("im.location.users");
					if (!TextUtils.isEmpty(json)) {
						try {
							list.addAll(JsonUtil.fromJsonArray(json, UserInfo.class));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					boolean isExist = false;
					for (UserInfo user : list) {
						if (user.user_id.equals(result.user_id)) {
							user.logo = result.logo;
							user.nick = result.nick;
							isExist = true;
						}
					}
					if (!isExist) {
						list.add(result);
					}
					ACache.get(App.context).put("im.location.users", JsonUtil.list2json(list));
					// Sent only after the cache write, so a receiver that reads
					// "im.location.users" on this intent sees the merged entry.
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast.refresh.im.avatar"));
				}
				
			}

			// Failures are dropped: no cache change and no broadcast.
			@Override
			public void requestError(VolleyError error) {
			}
		});
}
	
	
	
	/**
	 * Must be set before getGymInfo, whose callbacks dereference it without a null check.
	 */
	private OnDataListener<GymInfoBean> onGymListener;

	public void setOnGymListener(OnDataListener<GymInfoBean> onGymListener) {
		this.onGymListener = onGymListener;
	}

	/**
	 * Loads a single gym from "gym/view" by id and passes the parsed GymInfoBean on.
	 */
	public void getGymInfo(String gym_id) {
		RequestParams params = new RequestParams("gym/view");
		params.put("id", gym_id);
		IRequest.get(App.context, "https://m.app.example/index.php", GymInfoBean.class, params, new RequestJsonListener<GymInfoBean>() {
			@Override
			public void requestSuccess(boolean isSuccess, GymInfoBean result, String errorMessage) {
				onGymListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onGymListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	/**
	 * Result target of blackUser; it must be non-null when the response arrives.
	 */
	private OnDataListener<String> onBlackUserListener;

	public void setOnBlackUserListener(OnDataListener<String> onBlackUserListener) {
		this.onBlackUserListener = onBlackUserListener;
	}
	
	
	
	/**
	 * Result target of getPersonCard(String), the single-item lookup; the paged list overload uses
	 * onCardListener instead.
	 */
	private OnDataListener<PersonCardBean> onPersonCardListener;

	public void setOnPersonCardListener(OnDataListener<PersonCardBean> onPersonCardListener) {
		this.onPersonCardListener = onPersonCardListener;
	}
	
	
	
	/**
	 * Reads one order from "order/view" by id, parsed as a PersonCardBean.
	 */
	public void getPersonCard(String id) {
		RequestParams params = new RequestParams("order/view");
		params.put("id", id);
		IRequest.get(App.context, "https://m.app.example/index.php", PersonCardBean.class, params, new RequestJsonListener<PersonCardBean>() {
			@Override
			public void requestSuccess(boolean isSuccess, PersonCardBean result,
					String errorMessage) {
				onPersonCardListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onPersonCardListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	/**
	 * POSTs to "userblack/black" with the target user id; the response body is handed on as a raw
	 * String.
	 */
	public void blackUser(String to_user_id) {
		RequestParams params = new RequestParams("userblack/black");
		params.put("to_user_id", to_user_id);
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
				onBlackUserListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onBlackUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}

	/**
	 * Result target of reportUser; it must be set before that call.
	 */
	private OnDataListener<String> onReportListener;

	public void setOnReportListener(OnDataListener<String> onReportListener) {
		this.onReportListener = onReportListener;
	}

	/**
	 * Posts to "report/create", the same route reportBug uses, but tags the report with var1
	 * "user" and var2 the reported id, with path sent as the content.
	 */
	public void reportUser(String path, String user_id) {
		RequestParams params = new RequestParams("report/create");
		params.put("content", path);
		params.put("var1", "user");
		params.put("var2", user_id);
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
				onReportListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onReportListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	
	
	/**
	 * Receives one page of FollowerBean for getFollowering, whatever the type chose as route.
	 */
	private OnDataListener<List<FollowerBean>> onFollowingListener;

	public void setOnFollowingListener(
			OnDataListener<List<FollowerBean>> onFollowingListener) {
		this.onFollowingListener = onFollowingListener;
	}

	/**
	 * The type string picks the route: "1" the block list, "0" followers, "2" the members of a
	 * gym, and any other value, null included, the followings.
	 */
	public void getFollowering(String id,String type,int page) {
		RequestParams params;
		if("1".equals(type)){
			//黑名单
			params = new RequestParams("userblack/index");
		}else if("0".equals(type)){
			//粉丝
			params = new RequestParams("user/followers");	
		}else if("2".equals(type)){
			//场馆成员
			params = new RequestParams("user/index");
		}else{
			//关注
			params = new RequestParams("user/followings");
		}
		// Page size is fixed at 18 and page is sent as its decimal text.
		params.put("pagesize", "18");
		params.put("page", page + "");
		// Only type "2" sends the id as gym_id; every other type sends it as user_id. E.g. type
		// "2", id "7", page 3 asks user/index with gym_id=7, pagesize=18, page=3.
		if ("2".equals(type)){
			params.put("gym_id", id);
		}else{
			params.put("user_id", id);
		}
		
		// The list listener parses the response as an array of FollowerBean.
		IRequest.get(App.context, "https://m.app.example/index.php", FollowerBean.class, params, new RequestJsonListListener<FollowerBean>() {
			@Override
			public void requestSuccess(boolean isSuccess, List<FollowerBean> result, String errorMessage) {
				onFollowingListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onFollowingListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	
	
	/**
	 * Must be set before getActive; its callbacks use it without a null check.
	 */
	private OnDataListener<List<ActiveBean>> onActiveListener;

	public void setOnActiveListener(
			OnDataListener<List<ActiveBean>> onActiveListener) {
		this.onActiveListener = onActiveListener;
	}
	
	
	/**
	 * Loads one page of a user's activity from "user/activity", 18 items per page.
	 */
	public void getActive(String user_id,int page) {
		RequestParams params = new RequestParams("user/activity");
		params.put("user_id", user_id);
		params.put("pagesize", "18");
		params.put("page", page + "");
		IRequest.get(App.context, "https://m.app.example/index.php", ActiveBean.class, params, new RequestJsonListListener<ActiveBean>() {
			@Override
			public void requestSuccess(boolean isSuccess,
					List<ActiveBean> result, String errorMessage) {
				onActiveListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onActiveListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}


	
	/**
	 * Receives the paged list from getPersonCard(int), not the single lookup.
	 */
	private OnDataListener<List<PersonCardBean>> onCardListener;

	public void setOnCardListener(
			OnDataListener<List<PersonCardBean>> onCardListener) {
		this.onCardListener = onCardListener;
	}
	
	
	
	
	
	
	/**
	 * Lists bought orders from "order/buylist"; no user id is sent, only paging values.
	 */
	public void getPersonCard(int page) {
		RequestParams params = new RequestParams("order/buylist");
		params.put("pagesize", "18");
		params.put("page", page + "");
		IRequest.get(App.context, "https://m.app.example/index.php", PersonCardBean.class, params, new RequestJsonListListener<PersonCardBean>() {
			@Override
			public void requestSuccess(boolean isSuccess,List<PersonCardBean> result, String errorMessage) {
				onCardListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onCardListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}

	
	/**
	 * Must be set before getPersonQuan, which dereferences it in both callbacks.
	 */
	private OnDataListener<List<QuanBean>> onQuanListener;

	public void setOnQuanListener(OnDataListener<List<QuanBean>> onQuanListener) {
		this.onQuanListener = onQuanListener;
	}
	
	/**
	 * Pages through "quan/my" with the same fixed size of 18, sending no user id.
	 */
	public void getPersonQuan(int page) {
		RequestParams params = new RequestParams("quan/my");
		params.put("pagesize", "18");
		params.put("page", page + "");
		IRequest.get(App.context, "https://m.app.example/index.php", QuanBean.class, params, new RequestJsonListListener<QuanBean>() {
			@Override
			public void requestSuccess(boolean isSuccess,List<QuanBean> result, String errorMessage) {
				onQuanListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onQuanListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}

	/**
	 * Receives the User parsed from the external login response; set it before getExtLogin.
	 */
	private OnDataListener<User> onExtLoginListener;

	public void setOnExtLoginListener(OnDataListener<User> onExtLoginListener) {
		this.onExtLoginListener = onExtLoginListener;
	}
	/**
	 * POSTs type_id and openid to "user/extlogin", and the response is parsed as a User.
	 */
	public void getExtLogin(String type_id,String openid) {
		RequestParams params = new RequestParams("user/extlogin");
		params.put("type_id", type_id);
		params.put("openid", openid);
		IRequest.post(App.context, "https://m.app.example/index.php", User.class, params, new RequestJsonListener<User>() {
			@Override
			public void requestSuccess(boolean isSuccess, User result, String errorMessage) {
				onExtLoginListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onExtLoginListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	
	/**
	 * Result target of reportBug; it must be non-null before the response arrives.
	 */
	private OnDataListener<String> onReportCreateListener;

	public void setOnReportCreateListener(
			OnDataListener<String> onReportCreateListener) {
		this.onReportCreateListener = onReportCreateListener;
	}
	
	
	/**
	 * Joins image entries with "|" after each one, so ["a","b"] gives "a|b|". An empty list sends
	 * no image field, and list must be non-null because size() is called on it.
	 */
	public void reportBug(java.util.List<String> list, String content) {
		StringBuffer sb = new StringBuffer();
		RequestParams params = new RequestParams("report/create");
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i));
				sb.append("|");
			}
			params.put("image", sb.toString());
		}
		params.put("content", content);
		params.put("var1", "");
		params.put("var2", "");
		// This post overload also takes a progress text, which the other posts here do not pass.
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, "正在提交...", new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result,
					String errorMessage) {
				onReportCreateListener.onData(isSuccess, result, 0, errorMessage);
			}
			
			@Override
			public void requestError(VolleyError error) {
				onReportCreateListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	

	/**
	 * Result target of boundCoach; it is called without a null check.
	 */
	private OnDataListener<String> onCoachListener;

	public void setOnCoachListener(OnDataListener<String> onCoachListener) {
		this.onCoachListener = onCoachListener;
	}
	
	
	/**
	 * Sends the upgrade form to "user/uplevel". Images are joined as in reportBug, with a trailing
	 * "|", and var1 and var2 are sent empty.
	 */
	public void boundCoach(java.util.List<String> list, String realname,String level,String title) {
		StringBuffer sb = new StringBuffer();
		RequestParams params = new RequestParams("user/uplevel");
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i));
				sb.append("|");
			}
			params.put("image", sb.toString());
		}
		params.put("realname", realname);
		params.put("level", level);
		params.put("title", title);
		params.put("var1", "");
		params.put("var2", "");
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params,  new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result,
					String errorMessage) {
				onCoachListener.onData(isSuccess, result, 0, errorMessage);
			}
			
			@Override
			public void requestError(VolleyError error) {
				onCoachListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	
	
	/**
	 * Receives the month list from getCheckinIndex; set it before that call.
	 */
	private OnDataListener<List<CalendarMonth>> onCheckinIndexListener;

	public void setOnCheckinIndexListener(
			OnDataListener<List<CalendarMonth>> onCheckinIndexListener) {
		this.onCheckinIndexListener = onCheckinIndexListener;
	}
	
	
	/**
	 * The user_id comes from an ACache opened on the app cache directory under key "id", not from
	 * the App.context cache that holds the user list.
	 */
	public void getCheckinIndex() {
		RequestParams params = new RequestParams("checkin/index");
		params.put("user_id", ACache.get(App.getApp().getCacheDir()).getAsString("id"));
		IRequest.get(App.context, "https://m.app.example/index.php", CalendarMonth.class, params, new RequestJsonListListener<CalendarMonth>() {
			@Override
			public void requestSuccess(boolean isSuccess, List<CalendarMonth> result,
					String errorMessage) {
				onCheckinIndexListener.onData(isSuccess, result, 0, errorMessage);
			}
			
			@Override
			public void requestError(VolleyError error) {
				onCheckinIndexListener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	/**
	 * Posts the device token, position and app version to "user/savetoken"; listener is captured
	 * per call and must be non-null.
	 */
	public void saveToken(String device_token, String lat, String lng,
			String cur_version,final OnDataListener<String> listener) {
		RequestParams params = new RequestParams("user/savetoken");
		params.put("token", device_token);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("cur_version", cur_version);
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
				listener.onData(isSuccess, result, 0, errorMessage);
			}
			
			@Override
			public void requestError(VolleyError error) {
				listener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	/**
	 * Posts an empty "checkin/create" request, so the server must identify the user from the
	 * request itself; the result goes to the given listener.
	 */
	public void checkin(final OnDataListener<String> listener) {
		RequestParams params = new RequestParams("checkin/create");
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result, String errorMessage) {
				listener.onData(isSuccess, result, 0, errorMessage);
			}
			
			@Override
			public void requestError(VolleyError error) {
				listener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}
	
	
	
	
	
	
	/**
	 * Sends mobile as a single field to "user/batchmobiles" and passes the parsed ContactUser list
	 * to onList.
	 */
	public void getUserListByPhone(String mobile, final OnListListener<ContactUser> listener) {
		RequestParams params = new RequestParams("user/batchmobiles");
		params.put("mobile", mobile);
		IRequest.post(App.context, "https://m.app.example/index.php", ContactUser.class, params, new RequestJsonListListener<ContactUser>() {
			@Override
			public void requestSuccess(boolean isSuccess, List<ContactUser> result, String errorMessage) {
				listener.onList(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}

	/**
	 * Posts "user/existmobile" with no fields and ignores both success and error, so the caller
	 * learns nothing about the outcome.
	 */
	public void logout() {
		RequestParams params = new RequestParams("user/existmobile");
		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {
			@Override
			public void requestSuccess(boolean isSuccess, String result, String errorMessage) {

			}

			@Override
			public void requestError(VolleyError error) {
				
			}
		});
	}

	/**
	 * Fetches "util/params" with no fields and passes the parsed SystemParams to the per-call
	 * listener.
	 */
	public void getSystemParams(final OnDataListener<SystemParams> listener) {
		RequestParams params = new RequestParams("util/params");
		IRequest.get(App.context, "https://m.app.example/index.php", SystemParams.class, params, new RequestJsonListener<SystemParams>() {

			@Override
			public void requestSuccess(boolean isSuccess, SystemParams result, String errorMessage) {
				listener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(VolleyErrorHelper.getMessage(error, App.context));
			}
		});
	}

}

/*
 * Parses JSON response text with fastjson into response objects. Each method reads "result" and
 * turns the "items" array into a list of beans; the team-user and check parsers also read
 * "message" and "count". A null input returns null. A parse failure prints its stack trace and
 * returns the object partly filled: fields assigned before the failing step keep their values, and
 * the later ones stay as the new object left them.
 */
package com.zenrolio.mobile.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrolio.mobile.bean.CheckBean;
import com.zenrolio.mobile.bean.CheckResponse;
import com.zenrolio.mobile.bean.FollowerBean;
import com.zenrolio.mobile.bean.FollowerResponse;
import com.zenrolio.mobile.bean.TeamUserBean;
import com.zenrolio.mobile.bean.TeamUserResponse;

public class JsonUtils {
	public static FollowerResponse parseFollowerResponse(Context context, String responseResult){
		FollowerResponse loginResponse = null;
		if (responseResult != null) {
			loginResponse = new FollowerResponse();
			JSONObject jsonObject = null;
			try {
				// Text that is not valid JSON makes parseObject throw, and the catch below handles
				// it.
				jsonObject = JSONObject.parseObject(responseResult);
				loginResponse.result = jsonObject.getString("result");
				// The "items" value is read back as a string and parsed a second time as a typed
				// FollowerBean list.
				loginResponse.followerBeans = JSON.parseArray(jsonObject.getString("items"), FollowerBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginResponse;
	}
	public static TeamUserResponse parseTeamUserResponse(Context context, String responseResult){
		TeamUserResponse teamUserResponse = null;
		if (responseResult != null) {
			teamUserResponse = new TeamUserResponse();
			JSONObject jsonObject = null;
			try {
				jsonObject = JSONObject.parseObject(responseResult);
				teamUserResponse.result = jsonObject.getString("result");
				teamUserResponse.message = jsonObject.getString("message");
				// "count" is kept as the string read from the JSON, not converted to a number.
				teamUserResponse.count = jsonObject.getString("count");
				teamUserResponse.teamUserBeans = JSON.parseArray(jsonObject.getString("items"), TeamUserBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return teamUserResponse;
	}
	
	
	public static CheckResponse parseCheckResponse(Context context, String responseResult){
		
		CheckResponse checkResponse = null;
		if (responseResult != null) {
			checkResponse = new CheckResponse();
			JSONObject jsonObject = null;
			try {
				jsonObject = JSONObject.parseObject(responseResult);
				checkResponse.result = jsonObject.getString("result");
				checkResponse.message = jsonObject.getString("message");
				checkResponse.count = jsonObject.getString("count");
				// A bad item here leaves checkBeans unset, while result, message and count have
				// already been filled.
				checkResponse.checkBeans = JSON.parseArray(jsonObject.getString("items"), CheckBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return checkResponse;
	}
}

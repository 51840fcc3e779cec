/*
 * Stores app settings in one private SharedPreferences file: an alarm clock string, a version
 * string and three boolean flags. PSConfig passes each call on to its inner PSSharePreference,
 * which saves every change with commit. getInstance builds one shared instance from the first
 * context it is given.
 */
package com.zenrolio.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PSConfig {


	static final public String SharePreferenceName = "PSConfig";

	/**
	 * getInstance returns this instance after its first call.
	 */
	private static PSConfig mMEConfig;
	private Context mContext;
	private PSSharePreference mSharePreference;
	
	static final public String ISFistStart = "isFistStart";//程序是否第一次启动
	static final public String ISUserInfo = "isUserInfo";
	static final public String ISGymr = "isGymr";
	
	static final public String AlarmClock = "alarmclock"; 			// 闹钟设置
	static final public String Version = "minAndroidVersion";		// 版本号
	static final public String Address = "address";
	static final public String StartSleep = "startSleep";
	static final public String StopSleep = "stopSleep";
	
	
	public PSConfig(Context pContext) {
		mContext = pContext;
		// This must come after mContext is assigned, because the PSSharePreference constructor
		// reads mContext to open the file.
		mSharePreference = new PSSharePreference();
	}

	public static PSConfig getInstance(Context pContext) {
		// Later calls return the first instance, even if they pass a different context.
		if (mMEConfig == null)
			mMEConfig = new PSConfig(pContext);
		return mMEConfig;
	}

	public String getClock() {
		return mSharePreference.getClock();
	}
	
	public String getVersion() {
		return mSharePreference.getVersionCode();
	}
	
	public boolean isAppFirstStart() {
		return mSharePreference.isAppFirstStart();
	}
	
	public boolean isUserInfo() {
		return mSharePreference.isUserInfo();
	}
	public boolean isGymr() {
		return mSharePreference.isGymr();
	}

	public void setClock(String clock) {
		mSharePreference.setClock(clock);
	}

	public void setVersion(String versionCode) {
		mSharePreference.setVersionCode(versionCode);
	}
	
	public void setAppFirstStart(boolean isFirst) {
		 mSharePreference.setAppFirstStart(isFirst);
	}
	public  void setUserInfo(boolean userinfo) {
		 mSharePreference.setUserInfo(userinfo);
	}
	public  void setGymr(boolean isgymr) {
		 mSharePreference.setGymr(isgymr);
	}

	/**
	 * 同步更新SharePreference
	 */

	public class PSSharePreference {

		private SharedPreferences sharePreferences;

		public PSSharePreference() {
			// MODE_PRIVATE keeps the file readable only by this app.
			sharePreferences = mContext.getSharedPreferences(SharePreferenceName, Context.MODE_PRIVATE);
		}

		public String getClock(){
			// Returns an empty string when no clock has been saved.
			return sharePreferences.getString(AlarmClock, "");
		}
		
		public String getVersionCode(){
			return sharePreferences.getString(Version, "");
		}
		
		public boolean isAppFirstStart(){
			// Defaults to true, so a fresh install counts as a first start until false is stored.
			return sharePreferences.getBoolean(ISFistStart, true);
		}
		
		public boolean isUserInfo(){
			// isUserInfo and isGymr also default to true when nothing has been saved.
			return sharePreferences.getBoolean(ISUserInfo, true);
		}
		public boolean isGymr(){
			return sharePreferences.getBoolean(ISGymr, true);
		}
		
		public void setClock(String clock) {
			// commit writes synchronously, so the value is on disk before the setter returns.
			sharePreferences.edit().putString(AlarmClock, clock).commit();
		}
		
		public void setVersionCode(String versionCode) {
			sharePreferences.edit().putString(Version, versionCode).commit();
		}
		
		public void setAppFirstStart(boolean isFirst) {
			sharePreferences.edit().putBoolean(ISFistStart, isFirst).commit();
		}
		
		public void setUserInfo(boolean userinfo) {
			sharePreferences.edit().putBoolean(ISUserInfo, userinfo).commit();
		}
		public void setGymr(boolean isgymr) {
			sharePreferences.edit().putBoolean(ISGymr, isgymr).commit();
		}
	}
}

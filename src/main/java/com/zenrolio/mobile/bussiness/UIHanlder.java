/*
 * Delivers each result Message from the managers to all registered UIAction listeners, in the
 * order they registered; each listener must filter by what itself.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 使用单例只能保证当前进程单例
 */
public class UIHanlder extends Handler{

	private static UIHanlder sInstance;

	private ArrayList<UIAction> mActions = new ArrayList<UIAction>(5);

	/**
	 * Created on the first call, so the Handler binds to the Looper of whichever thread asks
	 * first; that thread must have a Looper, normally the main thread.
	 */
	public static UIHanlder getInstancce() {
		if (sInstance == null) {
			sInstance = new UIHanlder();
		}
		return sInstance;
	}

	private UIHanlder() {

	}

	@Override
	public void handleMessage(Message msg) {
		for (UIAction uiAction : mActions) {
			uiAction.doAction(msg);
		}
	}

	public void registerUIAction(UIAction action) {
		// contains uses equals, so registering the same listener twice adds it only once.
		if (!mActions.contains(action)) {
			mActions.add(action);
		}
	}

	public void unRegisterUIAction(UIAction action) {
		mActions.remove(action);
	}

	public void clearActions() {
		mActions.clear();
	}

}

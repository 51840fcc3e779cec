/*
 * Fetches, in the background, the Message rows whose createBy is the current user and hands the
 * result to UIHanlder as GET_MESSAGE.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.utils.LogUtil;

import java.util.List;

public class MessageManager {

	public static void getMessageList() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("Message").whereEqualTo("createBy",AVUser.getCurrentUser());
		query.findInBackground(new FindCallback<AVObject>() {
			
			@Override
			public void done(List<AVObject> list, AVException e) {
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.GET_MESSAGE;
				if(e!=null) {
					LogUtil.error(getClass(), e.getMessage());
					msg.arg1 = UIAction.FAIL_CODE;
				} else {
					 msg.arg1 = UIAction.SUCCESS_CODE;
					 // A successful query with no rows still reports SUCCESS_CODE but leaves obj
					 // null, so receivers must check obj before casting it to a list.
					 if(list!=null && !list.isEmpty()) {
						 msg.obj = list;
					 }
				}
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}
}

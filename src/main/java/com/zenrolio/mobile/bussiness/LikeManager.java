/*
 * Saves a Like record linked to the current user in the background, then sends a message with what
 * set to DO_FEEDBACK to UIHanlder. arg1 carries SUCCESS_CODE or FAIL_CODE depending on whether the
 * save failed.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.zenrolio.mobile.utils.LogUtil;

public class LikeManager {
	public static void doLike() {
		AVObject object = new AVObject("Like");
		object.put("for", "?");
		object.put("likeBy", AVUser.getCurrentUser());
		object.saveInBackground(new SaveCallback() {
			
			@Override
			public void done(AVException e) {
				if(e!=null) {
					LogUtil.error(getClass(), e.getMessage());
				}
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.DO_FEEDBACK;
				msg.arg1 = e == null ?  UIAction.SUCCESS_CODE : UIAction.FAIL_CODE;
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}
}

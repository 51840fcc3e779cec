/*
 * Saves a Feedback record holding the given text and the current user in the background. It then
 * reports to UIHanlder as DO_FEEDBACK, with SUCCESS_CODE in arg1 when the save raised no exception
 * and FAIL_CODE otherwise.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.zenrolio.mobile.utils.LogUtil;

public class FeedbackManager {
	public static void doReport(String report_content) {
		AVObject object = new AVObject("Feedback");
		object.put("for_content", report_content);
		object.put("forwho", AVUser.getCurrentUser());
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

/*
 * Saves a Report record with the given text and the current user as report_user. It then reports
 * to UIHanlder as DO_REPORT with SUCCESS_CODE or FAIL_CODE in arg1; failures are also logged with
 * the exception message.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.zenrolio.mobile.utils.LogUtil;

public class ReportManager {
	public static void doReport(String report_content) {
		AVObject object = new AVObject("Report");
		object.put("report_content", report_content);
		object.put("report_user", AVUser.getCurrentUser());
		object.saveInBackground(new SaveCallback() {
			
			@Override
			public void done(AVException e) {
				if(e!=null) {
					LogUtil.error(getClass(), e.getMessage());
				}
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.DO_REPORT;
				msg.arg1 = e == null ?  UIAction.SUCCESS_CODE : UIAction.FAIL_CODE;
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}
}

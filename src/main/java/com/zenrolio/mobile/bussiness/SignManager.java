/*
 * Saves a Sign row whose createBy is the current user and reports the save outcome to UIHanlder as
 * DO_SIGN, with SUCCESS_CODE or FAIL_CODE in arg1.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.zenrolio.mobile.utils.LogUtil;

public class SignManager {
	public static void doSign() {
		AVObject object = new AVObject("Sign");
		object.put("createBy", AVUser.getCurrentUser());
		object.saveInBackground(new SaveCallback() {
			
			@Override
			public void done(AVException e) {
				if(e!=null) {
					LogUtil.error(getClass(), e.getMessage());
				}
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.DO_SIGN;
				msg.arg1 = e == null ?  UIAction.SUCCESS_CODE : UIAction.FAIL_CODE;
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}
}

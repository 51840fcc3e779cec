/*
 * Shows long toasts near the bottom of the screen, raised 160 pixels, from a string resource or a
 * string; empty or null strings are skipped.
 */
package com.zenrolio.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private ToastUtil(){
		
	}
	public static void show(Context context,int strId){
		Toast toast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 160);
		// This duration overrides the LENGTH_SHORT passed to makeText.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void show(Context context,String str){
		if(!TextUtils.isEmpty(str)){
			Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 160);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}
}

/*
 * Shows a centered loading dialog with a custom style, an animated image and a message, and
 * dismisses a given dialog. showDialog keeps the dialog it builds in a static field and returns
 * it. dismissDialog does nothing when passed null.
 */
package com.zenrolio.mobile.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;

/**加载进度条
 */
public class ProgressUtil {

	/**
	 * Replaced on each showDialog call and set to null when no context is given.
	 */
	static ProgressDialog localProgressDialog;  
	  
    public static void dismissDialog(ProgressDialog dialog) {  
      
        if (dialog!= null ) {  
        	dialog.dismiss(); 
        }  
    }  
    /** 
     * 显示进度条对话框 
     */  
    public static ProgressDialog showDialog(Context context, String message) {  
          
        if (context != null) {  
            localProgressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);  
            Window dialogWindow = localProgressDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Changes the window's attribute object in place so the dialog is centered.
            lp.gravity = Gravity.CENTER; 
            // The back button cancels the dialog, but a touch outside it does not.
            localProgressDialog.setCancelable(true);  
            localProgressDialog.setCanceledOnTouchOutside(false);  
            localProgressDialog.setMessage(message); 
            localProgressDialog.show();
            
            // setContentView runs after show() and replaces the default layout with
            // R.layout.dialog; the findViewById calls below depend on that layout.
            localProgressDialog.setContentView(R.layout.dialog);
            // 加载动画  
            ImageView imageView = (ImageView) localProgressDialog.findViewById(R.id.loadingImageView);  
            //加载提示文字
            TextView textvi = (TextView) localProgressDialog.findViewById(R.id.id_tv_loadingmsg);
            // The text the user sees comes from this TextView in the custom layout.
            textvi.setText(message);
            
			// The image's background must be an AnimationDrawable for this cast to work; start()
			// plays its frames.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();  
            animationDrawable.start();
        }else{  
             // Without a context no dialog is built, and null is returned.
             localProgressDialog = null;  
        }  
        return localProgressDialog;  
    }  
}

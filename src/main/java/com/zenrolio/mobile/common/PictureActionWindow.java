/*
 * Builds a screen-wide popup of picture actions anchored to the bottom of the parent. The
 * constructor inflates the layout, routes the row taps to this class, sets the delete row's
 * visibility from type, and sizes the popup from the layout's measured height. show() displays it,
 * and onClick dispatches by view id.
 */
package com.zenrolio.mobile.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.InformActivity;
import com.zenrolio.mobile.utils.ScreenUtil;

public class PictureActionWindow implements View.OnClickListener{
	private Context mContext;
	private PopupWindow mPopupWindow;
	private OnDeleteListener mDeleteListener;
	
	/**
	 * Static, so all instances share it, and each constructor call replaces it with the row from
	 * its own layout.
	 */
	public static TextView delete_tv;
	public PictureActionWindow(Context context,OnDeleteListener listener,int type) {
		this.mContext = context;
		this.mDeleteListener = listener;
		View mActionView =LayoutInflater.from(mContext).inflate(R.layout.picture_action_dialog, null);
		initView(mActionView);
		// Type 0 hides the delete row, and any other value shows it.
		if(type ==0){
			delete_tv.setVisibility(View.GONE);
		}else{
			delete_tv.setVisibility(View.VISIBLE);
		}
		// Measuring with unspecified specs yields the layout's natural height, which the popup
		// needs because it is created with a fixed height.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
	    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    mActionView.measure(w, h);
		int height =mActionView.getMeasuredHeight();
		mPopupWindow = new PopupWindow(mActionView, ScreenUtil.getInstance().getScreenWidth(), height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		// Touches outside the popup dismiss it and are consumed, while other touches return false
		// so the rows still get them.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	private void initView(View convertView){
		convertView.findViewById(R.id.share_weibo_tv).setOnClickListener(this);
		convertView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
		convertView.findViewById(R.id.share_wechat_tv).setOnClickListener(this);
		convertView.findViewById(R.id.inform_tv).setOnClickListener(this);
		delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		delete_tv.setOnClickListener(this);
		convertView.findViewById(R.id.download_tv).setOnClickListener(this);
		convertView.findViewById(R.id.cancel_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

			switch(view.getId()){
			case R.id.inform_tv:
				mContext.startActivity(new Intent(mContext,InformActivity.class));
				break;
			// The popup stays open when there is no listener or its delete() returns false.
			case R.id.delete_tv:
				if(mDeleteListener!=null)
					if(mDeleteListener.delete()){
						mPopupWindow.dismiss();
					}
				break;
			case R.id.cancel_tv:
				mPopupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	
	/**
	 * Dismissing first means a repeat call re-shows the popup at the bottom rather than showing a
	 * window that is already open.
	 */
	public void show(View parent){
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Returning true reports a successful delete and closes the popup.
	 */
	public interface OnDeleteListener{
		public boolean delete();
	}
}

/*
 * Full-width popup shown over a translucent dark background, with two menu buttons and a cancel
 * button from the alert_dialog layout. Cancel dismisses it. A touch released above the pop_layout
 * content also dismisses it. The caller supplies one click listener shared by both menu buttons.
 * setTextMenu sets the first button's label from a join flag.
 */
package com.zenrolio.mobile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zenrolio.mobile.R;

public class SelectPicPopupWindow extends PopupWindow {
	private Button menu1, menu2, cancel;
	private View mMenuView;
	public SelectPicPopupWindow(Context context) {
		this(context,null);
	}
	public SelectPicPopupWindow(Context context, AttributeSet attrs) {    
	     super(context, attrs);     
	     LayoutInflater inflater = (LayoutInflater) context     
	     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
	     // The layout is inflated without a parent, so the popup's own setWidth and setHeight set
	     // its size.
	     mMenuView = inflater.inflate(R.layout.alert_dialog, null);
	     menu1 = (Button) mMenuView.findViewById(R.id.btn_menu_1);
	     menu2 = (Button) mMenuView.findViewById(R.id.btn_menu_2);
	     cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);  
	     cancel.setOnClickListener(new View.OnClickListener(){    
	  
	         public void onClick(View v) {    
	            dismiss();    
	         }    
	     });  
	     this.setContentView(mMenuView);    
	     this.setWidth(LayoutParams.MATCH_PARENT);    
	     this.setHeight(LayoutParams.WRAP_CONTENT);    
	     // Focusability lets the popup take touches and key events, including back.
	     this.setFocusable(true);    
	     // The 0xb0 alpha makes the background partly see-through black, and it fills the area
	     // around the content.
	     ColorDrawable dw = new ColorDrawable(0xb0000000);    
	     this.setBackgroundDrawable(dw);    
	     
	     // dismiss when the touch is released above the popup content
	     mMenuView.setOnTouchListener(new View.OnTouchListener() {    
	       
	         public boolean onTouch(View v, MotionEvent event) {    
	               // getTop and event.getY are both relative to mMenuView, so y less than height
	               // means the touch is in the dimmed area above the content.
	               int height=mMenuView.findViewById(R.id.pop_layout).getTop();    
	               int y=(int) event.getY();
	               if(event.getAction()==MotionEvent.ACTION_UP){  
	                   if(y<height)    
		               {
		            	   dismiss();
		               }
	               }
	               // Every touch is consumed, so touches never fall through to views behind the
	               // popup.
	               return true;    
	         }    
	        });    
	}
    /**
     * Both menu buttons share one listener, and the caller tells them apart by the clicked view's
     * id.
     */
    public void setOnInnerItemClickListener(View.OnClickListener l){
    	menu1.setOnClickListener(l);
    	menu2.setOnClickListener(l);
    }
    
    public void setTextMenu(boolean isJoin){
    	// Only the first button's label changes. The second keeps the text from its layout.
    	if(isJoin){
    		menu1.setText("移出战队");
    	}else{
    		menu1.setText("邀请加入战队");
    	}
    }
	
}

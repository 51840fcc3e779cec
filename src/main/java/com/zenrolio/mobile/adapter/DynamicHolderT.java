/*
 * Holds references to a row's image views, text views and one relative layout so binding code can
 * reach them without looking them up again.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class  DynamicHolderT{
	ImageView publishHeaderIv,contentIv,praise_tv,hand_ok;
	ImageView imageView1, imageView2, imageView3;
	TextView publishTimeTv, describeTv, topicTv;
	RelativeLayout publish_user;
}

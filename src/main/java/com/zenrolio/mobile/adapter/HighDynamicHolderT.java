/*
 * Holds the views of one high-dynamic row, found once and then reused through the row's tag.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @ClassName: HighDynamicHolderT
 */
class HighDynamicHolderT {
	TextView name;
	ImageView header;//用户头像
	ImageView imageView1;//图片1
	ImageView imageView2;//图片2
	ImageView imageView3;//图片3
	LinearLayout layout_item;
}

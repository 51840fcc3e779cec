/*
 * Holds the views of one team row, which TeamAdapter.getView fills and stores as the row's tag.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TeamHolder {
	ImageView logoIv;
	TextView nameTv;
	/**
	 * Coach badge, shown or hidden according to the team's creator type.
	 */
	ImageView iv_coach;
	TextView typeTv;
	TextView describeTv;
	TextView joinTv;
	LinearLayout layout_item;

	
}

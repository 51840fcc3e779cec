/*
 * Package-private holder for a team row's logo, name, type, description and join views, without a
 * coach badge or item layout.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TeamItemHolder {
	ImageView logoIv;
	TextView nameTv;
	TextView typeTv;
	TextView describeTv;
	TextView joinTv;

	
}

/*
 * Caches the views of both row kinds CommentAdapter builds; each row fills only the fields its
 * layout has.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentHolder {
	ImageView head,head1,head2,head3,head4,head5;
	ImageView praise_tv, dynamic_info_iv,coent,hand_ok;
	TextView  describe, nameTv, timeTv, content, btn_send, total_like, more_praise_tv;
	TextView userinfo_ok,userinfo_age;
	 
}

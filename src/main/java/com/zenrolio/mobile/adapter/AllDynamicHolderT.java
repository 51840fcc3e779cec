/*
 * Holds the text and image views of one feed row; AllDynamicTAdapter fills these fields and stores
 * the holder as the row's tag.
 */
package com.zenrolio.mobile.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AllDynamicHolderT {
	TextView tv_all_name, tv_all_name1,more;
	ImageView publish_header_iv, iv_dynamic,iv_dynamic1,publish_header_iv1;
	ImageView imageView1, imageView2, imageView3, imageView4,imageView5, imageView6 ;
	ImageView imageView7, imageView8, imageView9 ,imageView10, imageView11, imageView12 ;

}

/*
 * Shows one team per list row and opens the team's detail screen when the row is tapped. The
 * constructor builds one set of image-loading options, which every row's logo load reuses. On each
 * getView call, the adapter reads the Team at that position and inflates a new team_item row. It
 * fills a TeamHolder with the row's views, sets the text and the coach icon, and starts an
 * asynchronous logo load through the shared ImageLoader singleton.
 */
package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.TeamInfoActivity;
import com.zenrolio.mobile.bean.Team;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TeamAdapter  extends ArrayAdapter<Team>{
	/**
	 * Used both to inflate rows and to start TeamInfoActivity, so it must be able to launch
	 * activities.
	 */
	Context mContext;
	private DisplayImageOptions mHeaderOptions;
	
	public TeamAdapter(Context context) {

		mContext = context;
		
		// Missing and failed logo URLs fall back to me_info_head. RGB_565 uses 2 bytes per pixel
		// instead of 4, and EXACTLY scales the decoded bitmap to the target view's size.
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// A new row and a new holder are built on every call, and convertView is never read, so no
		// earlier row state carries over.
		Team bean = getItem(position);
		
		// These are copied into final locals so the click listener below can capture this row's
		// values.
		final String teamId=bean.getId();
		final String im_groupid=bean.getIm_groupid();

		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.team_item, parent, false);
		
		final TeamHolder holder = new TeamHolder();
		holder.nameTv = (TextView) view.findViewById(R.id.team_name_tv);
		holder.iv_coach = (ImageView) view.findViewById(R.id.iv_coach);
		holder.layout_item=(LinearLayout) view.findViewById(R.id.layout_item);
		// The whole item layout is the tap target, and it passes both ids to TeamInfoActivity
		// under the keys "teamId" and "im_groupid".
		holder.layout_item.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,TeamInfoActivity.class);
				intent.putExtra("teamId", teamId);
				intent.putExtra("im_groupid", im_groupid);
				mContext.startActivity(intent);
			}
			
		});
		holder.typeTv = (TextView) view.findViewById(R.id.team_type_tv);
		holder.describeTv = (TextView) view
				.findViewById(R.id.team_describe_tv);
		holder.joinTv = (TextView) view.findViewById(R.id.join_tv);
		// The holder is stored as the row's tag before logoIv is assigned, which works because the
		// tag holds the same holder object.
		view.setTag(holder);
		holder.logoIv = (ImageView) view.findViewById(R.id.team_logo_iv);
		
		
		
		holder.nameTv.setText(bean.getName());
		// Creator type "0" hides the coach badge and any other value shows it. getCreator_type()
		// must not return null here.
		if(bean.getCreator_type().equals("0")){
			holder.iv_coach.setVisibility(View.GONE);
		}else{
			holder.iv_coach.setVisibility(View.VISIBLE);
		}
		holder.typeTv.setText(bean.getType_name());
		
		holder.describeTv.setText(bean.getNote());
		String url = bean.getLogo();
		// An empty logo string skips the load, so the row keeps the layout's default image;
		// getLogo() must not return null.
		if (!url.equals("")) {

			ImageLoader.getInstance().displayImage(url, holder.logoIv,
					mHeaderOptions);
		}
		
		return view;
	}
}

/*
 * Binds Corps_test teams to recycled team_item rows: the views are found once per inflated row and
 * kept in a TeamItemHolder on the row's tag, and every call then fills in the team's name, type,
 * description and logo. Tapping the join label opens TeamApplyActivity with the team's details,
 * and tapping the logo opens the creator's MeActivity page.
 */
package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.MeActivity;
import com.zenrolio.mobile.activity.TeamApplyActivity;
import com.zenrolio.mobile.bean.Corps_test;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * @ClassName: GymrAdapter
 */
public class GymrAdapter extends ArrayAdapter<Corps_test> {
	Context mContext;
	/**
	 * Logo options: the default head image for empty or failed URLs, disk caching, exact scaling
	 * and RGB_565 bitmaps.
	 */
	private DisplayImageOptions mHeaderOptions;

	public GymrAdapter(Context context) {
		mContext = context;
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片显示类型
				.considerExifParams(true).build();// 设置最终的显示参数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Corps_test corps = getItem(position);
		TeamItemHolder holder;
		// Inflates and looks up views only for a new row; a recycled row gets its holder back
		// through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.team_item, parent, false);
			holder = new TeamItemHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.team_name_tv);
			holder.typeTv = (TextView) convertView
					.findViewById(R.id.team_type_tv);
			holder.describeTv = (TextView) convertView
					.findViewById(R.id.team_describe_tv);
			holder.joinTv = (TextView) convertView.findViewById(R.id.join_tv);
			convertView.setTag(holder);
			holder.logoIv = (ImageView) convertView
					.findViewById(R.id.team_logo_iv);
			
		} else {
			holder = (TeamItemHolder) convertView.getTag();
		}
		// 加入战队点击事件
		holder.joinTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到加入战队申请页
				Intent intent = new Intent(mContext,
						TeamApplyActivity.class);
				// NEW_TASK lets the apply screen start from any context; the current task is
				// kept, so Back returns to this list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("name",corps.getCorps_name());
				intent.putExtra("id", corps.getId());
				intent.putExtra("type",corps.getCorps_type());
				intent.putExtra("describe",corps.getCorps_description());
				intent.putExtra("headUrl",corps.getCorps_url());
				mContext.startActivity(intent);
			}
		});
		// Like the join listener above, this one is replaced on every call rather than only on
		// inflation, so a recycled row opens the team it now shows, not the one it was first built
		// for.
		holder.logoIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到创建者个人首页
				Intent intent = new Intent(mContext, MeActivity.class);
				intent.putExtra("UserId",corps.getCreateById());
				mContext.startActivity(intent);
			}
		});
		holder.nameTv.setText(corps.getCorps_name());
		holder.typeTv.setText(corps.getCorps_type());
		holder.describeTv.setText(corps.getCorps_description());
		String url = corps.getCorps_url();
		// url must be non-null; an empty one shows the default logo.
		if (!url.equals("")) {
			// 使用图片加载框架
			ImageLoader.getInstance().displayImage(url, holder.logoIv,
					mHeaderOptions);
		} else {
			// Cancels any load still pending for this recycled view, so an earlier team's logo
			// cannot arrive after the default head image is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.logoIv);
			holder.logoIv.setImageResource(R.drawable.me_info_head);
		}
		return convertView;
	}

}

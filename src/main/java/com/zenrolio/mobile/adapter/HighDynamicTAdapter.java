/*
 * Binds Dynamic items to recycled dynamic_high_item rows that show the author's nick and avatar
 * above up to three square thumbnails taken from the item's hot posts. The constructor reads the
 * first stored FanUser and keeps its verifykey in a static field. Every thumbnail tap sends that
 * key to DynamicInfoActivity along with the post's id. Each bind first clears all three thumbnails
 * and then fills as many as the post array allows, so a recycled row shows no pictures or taps
 * from its previous item.
 */
package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.DynamicInfoActivity;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenlenix.lk.demo.dao.impl.Dynamic_dbDaoImpl;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: HighDynamicTAdapter
 */
public class HighDynamicTAdapter extends ArrayAdapter<Dynamic> {
	RequestQueue queue;
	private static WindowManager mWindowManager;
	private static int windowWidth;
	/**
	 * Static, so it is shared by all instances and holds the key of the user read by the latest
	 * constructor call.
	 */
	private static String verifykey;
	Context mContext;
	Dynamic_dbDaoImpl Dynamic_dbImp;
	FanUser fanuser;
	private DisplayImageOptions mHeaderOptions;
	private DisplayImageOptions mContentOptions;
	LruCache<String, Bitmap> mMemoryCache;
	String isLike = "0";
	String page = "";
	public HighDynamicTAdapter(Context context) {
		this.mContext = context;
		queue = Volley.newRequestQueue(mContext);
		Dynamic_dbImp = new Dynamic_dbDaoImpl(context);
		// Expects at least one stored FanUser; the first entry returned by find() is taken as the
		// current user.
		fanuser = new FanUserInfoDaoImpl(context).find().get(0);
		verifykey = fanuser.getVerifykey();

		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.resetViewBeforeLoading(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565) // 图片显示类型
				.considerExifParams(true).build();// 设置最终的显示参数
		// A tenth of the maximum heap counted in kilobytes, matching sizeOf below, which weighs
		// each bitmap in kilobytes.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 10240);
		int cacheSize = maxMemory;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Dynamic dynamic = getItem(position);
		String nick = dynamic.getAuthor_nick();
		String head = dynamic.getAuthor_logo();
		JSONArray posts = dynamic.getHot_posts();
		// The width is read again on every bind, but the parameters built from it are applied only
		// when a row is inflated; on a 1080-pixel screen each thumbnail is 360 by 360.
		mWindowManager =  (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// 得到屏幕宽度
		windowWidth = mWindowManager.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				windowWidth / 3, windowWidth / 3);
		HighDynamicHolderT holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_high_item, parent, false);
			holder = new HighDynamicHolderT();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.header = (ImageView) convertView.findViewById(R.id.header);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
			// One LayoutParams object is shared by all three thumbnails, so they always have the
			// same size.
			holder.imageView1.setLayoutParams(linearParams1);
			holder.imageView2.setLayoutParams(linearParams1);
			holder.imageView3.setLayoutParams(linearParams1);
			convertView.setTag(holder);
		} else {
			holder = (HighDynamicHolderT) convertView.getTag();
		}
		holder.name.setText(nick);
		ImageLoader.getInstance().displayImage(head, holder.header,
				mHeaderOptions);
		// Clearing first cancels loads still pending for a recycled row and removes its old
		// pictures and taps, so any slot this item does not fill stays blank and does nothing when
		// tapped.
		clearImage(holder.imageView1);
		clearImage(holder.imageView2);
		clearImage(holder.imageView3);
		try {
			// An empty array makes getJSONObject(0) throw JSONException, caught below, which
			// leaves all three slots cleared.
			if(posts.length()<2){
				String url = posts.getJSONObject(0)
						.getString("image");
				String id = posts.getJSONObject(0)
						.getString("id");
				ImageLoader.getInstance().displayImage(url, holder.imageView1,
						mHeaderOptions);
				setImage(holder.imageView1, id);
			}
			// With exactly two posts this fills the first two slots, and the third stays cleared.
			if(posts.length()<3){
				String url = posts.getJSONObject(0)
						.getString("image");
				String url2 = posts.getJSONObject(1)
						.getString("image");
				String id = posts.getJSONObject(0)
						.getString("id");
				String id2 = posts.getJSONObject(1)
						.getString("id");
				ImageLoader.getInstance().displayImage(url, holder.imageView1,
						mHeaderOptions);
				ImageLoader.getInstance().displayImage(url2, holder.imageView2,
						mHeaderOptions);
				setImage(holder.imageView1, id);
				setImage(holder.imageView2, id2);
			}
			// Three or more posts fill all slots from the first three; any later posts are not
			// shown.
			if(posts.length()>=3){
				String url = posts.getJSONObject(0)
						.getString("image");
				String url2 = posts.getJSONObject(1)
						.getString("image");
				String url3 = posts.getJSONObject(2)
						.getString("image");
				String id = posts.getJSONObject(0)
						.getString("id");
				String id2 = posts.getJSONObject(1)
						.getString("id");
				String id3 = posts.getJSONObject(2)
						.getString("id");
				ImageLoader.getInstance().displayImage(url, holder.imageView1,
						mHeaderOptions);
				ImageLoader.getInstance().displayImage(url2, holder.imageView2,
						mHeaderOptions);
				ImageLoader.getInstance().displayImage(url3, holder.imageView3,
						mHeaderOptions);
				setImage(holder.imageView1, id);
				setImage(holder.imageView2, id2);
				setImage(holder.imageView3, id3);
			}
		} catch (JSONException e) {
			// Parsing stops at the first missing key or index, and slots set before that point
			// keep their pictures and taps.
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Resets one thumbnail: cancels its pending ImageLoader task, removes the picture and drops
	 * the tap listener.
	 */
	private void clearImage(ImageView image) {
		ImageLoader.getInstance().cancelDisplayTask(image);
		image.setImageDrawable(null);
		image.setOnClickListener(null);
	}

	/**
	 * Only attaches the tap, since the caller loads the picture; the tap opens the post's detail
	 * screen with its id and the static verifykey.
	 */
	private void setImage(ImageView image,final String id) {
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						DynamicInfoActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("verifykey", verifykey);
				mContext.startActivity(intent);
			}
		});
	}
}

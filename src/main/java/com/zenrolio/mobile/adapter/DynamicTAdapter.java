/*
 * Binds Dynamic items to list rows in one of two layouts: an item whose type is "1" and page is
 * "0" becomes a hot-posts row of up to three tappable images, and any other item becomes a post
 * row with author, text, a square picture and a like button. Images load through the shared
 * ImageLoader using two option sets built in the constructor. Like toggles go out as POST requests
 * on one Volley queue shared by every instance. The like button flips the item's liked flag at
 * once, and the response or error callback rolls it back through restoreLike when the server does
 * not confirm. A new row is inflated on every getView call, so each row's listeners capture that
 * position's item and holder.
 */
package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.DynamicInfoActivity;
import com.zenrolio.mobile.activity.MeActivity;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenlenix.lk.demo.dao.impl.Dynamic_dbDaoImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DynamicTAdapter
 */
public class DynamicTAdapter extends ArrayAdapter<Dynamic> {
	RequestQueue queue;
	/**
	 * Created once, with the application context, on the first constructor call and then shared by
	 * all instances, so the queue does not hold on to any one activity.
	 */
	private static RequestQueue sQueue;
	private static WindowManager mWindowManager;
	private static int windowWidth;
	/**
	 * Static and overwritten with each bound item's key in getView. The click handlers and the
	 * like request read it when they run, so they use the key stored by the latest getView call.
	 */
	private static String verifykey;
	Context mContext;
	Dynamic_dbDaoImpl Dynamic_dbImp;
	FanUser fanuser;
	LruCache<String, Bitmap> mMemoryCache;
	private DisplayImageOptions mHeaderOptions;
	private DisplayImageOptions mContentOptions;
	/**
	 * Copied from the item on each getView call and used only to pick the like icon of the row
	 * being built.
	 */
	String isLike = "0";
	String page = "";

	public DynamicTAdapter(Context context) {
		this.mContext = context;
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		queue = sQueue;
		Dynamic_dbImp = new Dynamic_dbDaoImpl(context);
		// Measured here as well, so windowWidth is already set when the post-row branch sizes its
		// picture; that branch does not measure the screen itself.
		windowWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Options for avatars and hot-post thumbnails: a head placeholder for empty or failed
		// URLs, disk caching, exact scaling, and RGB_565, which uses 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565) // 图片显示类型
				.considerExifParams(true).build();// 设置最终的显示参数
		// Options for post pictures: like the avatar set, but with their own placeholder, with
		// memory caching on, and with the library's default displayer.
		mContentOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.default_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 图片显示类型
				.considerExifParams(true).build();// 设置最终的显示参数
		// maxMemory is in bytes, so dividing by 10240 gives a tenth of the heap counted in
		// kilobytes; with a 64 MB heap, 67108864 / 10240 = 6553, so the cache holds about 6.4 MB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 10240);
		int cacheSize = maxMemory;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs each bitmap in kilobytes to match the capacity unit; a 1080 by 1080
				// RGB_565 bitmap has 2160 bytes per row, so it weighs 2160 * 1080 / 1024 = 2278.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Dynamic dynamic = getItem(position);
		isLike = dynamic.getLiked();
		page = dynamic.getPage();
		String type = dynamic.getType();
		verifykey = dynamic.getVerifykey();
		View view;
		// Only type "1" with page "0" gets the hot-posts layout; any other combination, including
		// type "1" on a later page, gets a normal post row. A null type or page throws here.
		if (type.equals("1") && page.equals("0")) {
			view = LayoutInflater.from(mContext).inflate(R.layout.hotposts,
					parent, false);
			DynamicHolderT holder = new DynamicHolderT();
			holder.imageView1 = (ImageView) view.findViewById(R.id.image1);
			holder.imageView2 = (ImageView) view.findViewById(R.id.image2);
			holder.imageView3 = (ImageView) view.findViewById(R.id.image3);

			JSONArray hotposts = dynamic.getHot_posts();
			String total_signups = dynamic.getTotal_signups();
			// An empty array leaves all three images without a picture and without a click
			// listener.
			if (hotposts.length() > 0) {
				try {
					// "-1" fills all three slots from posts 0 to 2. Any other value gives the
					// large first slot a tap that does nothing and puts posts 0 and 1 in the two
					// small slots. If the array is shorter than the slots being filled, get throws
					// JSONException, which is caught below and leaves the remaining slots empty.
					if(total_signups.equals("-1")){
					JSONObject hotDynamic = (JSONObject) hotposts.get(0);
					String image = hotDynamic.getString("image");
					String id = hotDynamic.getString("id");
					setImage(holder.imageView1, image,id);
					hotDynamic = (JSONObject) hotposts.get(1);
					image = hotDynamic.getString("image");
					String ids = hotDynamic.getString("id");
					setImage(holder.imageView2, image,ids);
					hotDynamic = (JSONObject) hotposts.get(2);
					image = hotDynamic.getString("image");
					id = hotDynamic.getString("id");
					setImage(holder.imageView3, image,id);
					}else {
						holder.imageView1.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
						JSONObject hotDynamic = (JSONObject) hotposts.get(0);
						String image = hotDynamic.getString("image");
						String id = hotDynamic.getString("id");
						setImage(holder.imageView2, image,id);
						hotDynamic = (JSONObject) hotposts.get(1);
						image = hotDynamic.getString("image");
						id = hotDynamic.getString("id");
						setImage(holder.imageView3, image,id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// 得到屏幕宽度
			windowWidth = mWindowManager.getDefaultDisplay().getWidth();// 得到屏幕宽度
			// On a 1080-pixel-wide screen the first image is 720 by 720 and the other two are 360
			// by 356; the 8-pixel margins separate the big image from the small column and the two
			// small images from each other.
			LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
					windowWidth * 2 / 3, windowWidth * 2 / 3);
			LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
					windowWidth / 3, windowWidth / 3 - 4);
			LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(
					windowWidth / 3, windowWidth / 3 - 4);
			linearParams1.setMargins(0, 0, 8, 0);
			linearParams2.setMargins(0, 0, 0, 8);
			holder.imageView1.setLayoutParams(linearParams1);
			holder.imageView2.setLayoutParams(linearParams2);
			holder.imageView3.setLayoutParams(linearParams3);
			view.setTag(holder);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_dynamic_item, parent, false);
			// Final so the like listener can reach the views it stores, including hand_ok, which
			// is looked up only after the listener is attached but before any click can run.
			final DynamicHolderT holder = new DynamicHolderT();
			holder.topicTv = (TextView) view
					.findViewById(R.id.dynamic_topic_tv);
			holder.describeTv = (TextView) view
					.findViewById(R.id.dynamic_describe_tv);
			holder.publishTimeTv = (TextView) view
					.findViewById(R.id.publish_time_tv);
			holder.praise_tv = (ImageView) view.findViewById(R.id.praise_tv);
			// The icon and the post's liked flip at once, before the server answers. The POST below then
			// reports the resulting state.
			holder.praise_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any value other than "0" counts as liked and is flipped to "0".
					if (dynamic.getLiked().equals("0")) {
						dynamic.setLiked("1");
						holder.praise_tv.setBackgroundResource(R.drawable.like02);
						holder.hand_ok.setVisibility(View.VISIBLE);
						// Floats the hand_ok icon 400 pixels upward while fading it from opaque to
						// transparent over 3 seconds; fillAfter holds it at the faded end state
						// instead of snapping back.
						AnimationSet animationset = new AnimationSet(true);
						AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
						TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F,
								0.0F, -400.0F);
						translateAnimation.setInterpolator(mContext,
								android.R.anim.accelerate_decelerate_interpolator);
						animationset.setDuration(3000L);
						animationset.setFillAfter(true);
						animationset.addAnimation(translateAnimation);
						animationset.addAnimation(alphaAnimation);
						holder.hand_ok.startAnimation(animationset);
					} else {
						dynamic.setLiked("0");
						holder.praise_tv.setBackgroundResource(R.drawable.like03);
					}
					// Captures the state after the flip, so the callbacks of this request know
					// which change to undo even if the user taps again before the answer arrives.
					final String liked = dynamic.getLiked();
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST, Url.LIKE,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									try {
										JSONObject json = new JSONObject(
												response);
										String result = json
												.getString("result");
										String value = json
												.getString("retValue");
										Log.e("option", response
												+ "====onclik==result==likes==");
										// A "result" of "1" means the server accepted the change,
										// and "retValue" tells which state it now holds; any other
										// result undoes the local flip. A body missing either key
										// throws JSONException, which is only printed, so the
										// local state is kept.
										if (result.equals("1")) {
											if (value.equals("1")) {
												ToastUtil.show(mContext,
														"点赞成功");
											} else {
												ToastUtil.show(mContext,
														"取消点赞成功");
											}
										} else {
											restoreLike(dynamic, holder.praise_tv, liked);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtil.show(mContext, "点赞失败，请重试");
									// On a network or HTTP failure the flip is undone, so the icon
									// and the item's flag return to what they were before this
									// tap.
									restoreLike(dynamic, holder.praise_tv, liked);
									Log.e("option", error.getMessage(), error);
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws com.android.volley.AuthFailureError {
							// Sent as form fields of the POST body: the post id and the static
							// verifykey as it stands when Volley builds the request.
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", dynamic.getId());
							map.put("verifykey", verifykey);
							Log.e("option",
									dynamic.getId()
											+ "====onclik==dynamicId==dynamicId=="
											+ verifykey);
							return map;
						}
					};
					// The request runs asynchronously, and Volley delivers its callbacks on the
					// main thread, where the icon changes are made.
					queue.add(stringRequest);
				}
			});
			view.setTag(holder);
			// The picture is square at full screen width, for example 1080 by 1080 on a 1080-pixel
			// screen.
			holder.contentIv = (ImageView) view.findViewById(R.id.dynamic_iv);
			RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams(
					windowWidth, windowWidth);
			holder.contentIv.setLayoutParams(linearParams1);
			holder.publishHeaderIv = (ImageView) view
					.findViewById(R.id.publish_header_iv);
			holder.publish_user = (RelativeLayout) view
					.findViewById(R.id.publish_user);
			holder.hand_ok = (ImageView) view.findViewById(R.id.hand_ok);
			// Starting icon comes from the item: like03 when not liked, like02 for any other
			// value.
			if (isLike.equals("0")) {
				holder.praise_tv.setBackgroundResource(R.drawable.like03);
			} else {
				holder.praise_tv.setBackgroundResource(R.drawable.like02);
			}

			holder.describeTv.setText(dynamic.getContent());
			holder.publishTimeTv.setText(dynamic.getDate_created());
			holder.topicTv.setText(dynamic.getAuthor_nick());
			holder.contentIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							DynamicInfoActivity.class);
					intent.putExtra("id", dynamic.getId());
					intent.putExtra("verifykey", verifykey);
					// The liked flag is read at tap time, so a toggle made in this row is passed
					// on to the detail screen.
					intent.putExtra("liked", dynamic.getLiked());
					mContext.startActivity(intent);
				}
			});
			holder.publish_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MeActivity.class);
					intent.putExtra("other_uid", dynamic.getAuthor_id());
					intent.putExtra("flag", "1");
					mContext.startActivity(intent);
				}
			});
			setImageView(holder, dynamic.getImage());
			// 使用图片加载框架
			ImageLoader.getInstance().displayImage(dynamic.getAuthor_logo(),
					holder.publishHeaderIv, mHeaderOptions);
		}
		return view;
	}

	/**
	 * 设置文章图片
	 * 
	 * @param holder
	 * @param position 图片地址
	 */
	private void setImageView(DynamicHolderT holder, String position) {
		// The position parameter carries the picture URL, loaded with the content options rather
		// than the avatar ones.
		ImageLoader.getInstance().displayImage(position, holder.contentIv,
				mContentOptions);
	}

	/**
	 * Stores a bitmap only when its key is absent, so the first bitmap cached under a key stays
	 * until the LRU evicts it.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	private void restoreLike(Dynamic dynamic, ImageView praise, String liked) {
		// liked is the state the failed request asked for, so its opposite is restored: a failed
		// like ("1") returns to "0" with the like03 icon, and a failed unlike returns to "1" with
		// like02.
		String previous = liked.equals("1") ? "0" : "1";
		dynamic.setLiked(previous);
		praise.setBackgroundResource(previous.equals("1") ? R.drawable.like02 : R.drawable.like03);
	}
	/**
	 * Loads a hot-post thumbnail with the avatar options and makes a tap open that post's detail
	 * screen with its id and the current static verifykey.
	 */
	private void setImage(ImageView image,final String url,final String id) {
		ImageLoader.getInstance().displayImage(url, image,
				mHeaderOptions);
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

/*
 * Builds list rows for a feed of Dynamic items, choosing for each item between a hot-content block
 * and an ordinary two-post row. getView reads each item, inflates a new layout on every call,
 * fills an AllDynamicHolderT with its views, and passes image URLs to the shared Universal Image
 * Loader singleton with the options built in the constructor. Taps on images and avatars start
 * DynamicHighActivity, DynamicInfoActivity or MeActivity, passing ids from the item. getView also
 * writes the shared verifykey and windowWidth statics, which the hot-layout sizing and setImage's
 * click handlers read afterwards.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.DynamicHighActivity;
import com.zenrolio.mobile.activity.DynamicInfoActivity;
import com.zenrolio.mobile.activity.MeActivity;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenlenix.lk.demo.dao.impl.Dynamic_dbDaoImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllDynamicTAdapter extends ArrayAdapter<Dynamic> {

	Context mContext;
	private static WindowManager mWindowManager;
	/**
	 * Static, so every adapter instance shares one width; getView reads it again from the default
	 * display before each hot-layout sizing pass.
	 */
	private static int windowWidth;//显示屏幕的宽度
	private DisplayImageOptions mContentOptions;
    private DisplayImageOptions mHeaderOptions;
	/**
	 * getView overwrites both from each item it binds, and page is combined with the item type to
	 * pick the row layout.
	 */
	String isLike="0";
	String page="";
	/**
	 * Static, shared by all instances, and reassigned from every item that getView binds.
	 */
	private static String verifykey;
	FanUser fanuser;
	RequestQueue queue;
	Dynamic_dbDaoImpl Dynamic_dbImp;
	LruCache<String, Bitmap> mMemoryCache;
	public AllDynamicTAdapter(Context context) {
		this.mContext=context;
		queue = Volley.newRequestQueue(mContext);
		Dynamic_dbImp=new Dynamic_dbDaoImpl(context);
		/**
		 * 设置加载类型及ImageLoader构造
		 */
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(20) {
					// Draws the bitmap with 20-pixel rounded corners first and then fades the
					// wrapped view in over 100 ms. These header options set no in-memory caching,
					// unlike mContentOptions.
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						super.display(bitmap, imageAware, loadedFrom);
						FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
					}
				})
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
		
		// Same loading settings as the header options, but without rounding or fade and with
		// in-memory caching turned on. getView itself displays every image with mHeaderOptions
		// instead.
		mContentOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_img) //设置图片Uri为空时显示的图片
	    .cacheInMemory(true)
		.showImageOnFail(R.drawable.default_img) //设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		// Divides the heap limit in bytes by 10240, which gives a budget in kilobytes equal to a
		// tenth of the heap. For example, a 64 MiB heap (67,108,864 bytes) yields 6553.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / (1024*10));
		 int cacheSize =maxMemory;
		// sizeOf reports each bitmap in kilobytes (row bytes times height, divided by 1024), which
		// matches the kilobyte budget. The LRU therefore evicts the least recently used bitmaps
		// once their total passes it.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
	         @Override
	         protected int sizeOf(String key, Bitmap bitmap) {
	             // The cache size will be measured in kilobytes rather than
	             // number of items.
	             return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	         
			}
	     };
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Reads the item for this position. convertView is never reused, so every call inflates
		// and binds a new row.
		final Dynamic dynamic = getItem(position);
		isLike=dynamic.getLiked();
		page=dynamic.getPage();
		String type=dynamic.getType();
		
		verifykey=dynamic.getVerifykey();
		final View view;
		// Only items with type "1" on page "0" get the hot block; every other combination falls
		// through to the two-post row below.
		if(type.equals("1")&&page.equals("0")){
			
			  view = LayoutInflater.from(mContext).inflate(R.layout.allhotposts, parent, false);
		
		      final AllDynamicHolderT holder = new AllDynamicHolderT();
		      holder.imageView1 = (ImageView) view.findViewById(R.id.image1);
		      holder.imageView2 = (ImageView) view.findViewById(R.id.image2);
		      holder.imageView3 = (ImageView) view.findViewById(R.id.image3);
		      holder.imageView4 = (ImageView) view.findViewById(R.id.image4);
		      holder.imageView5 = (ImageView) view.findViewById(R.id.image5);
		      holder.imageView6 = (ImageView) view.findViewById(R.id.image6);
		      // The "more" label opens DynamicHighActivity with no extras.
		      holder.more = (TextView) view.findViewById(R.id.more);
//		      更多
		      holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//创建一个Intent
			Intent intent = new Intent(mContext, DynamicHighActivity.class);
			mContext.startActivity(intent);
				}
		});

		      JSONArray hotposts=dynamic.getHot_posts();
		      // Only an empty array is skipped, because the six entries are fetched by index
		      // without further checks. JSONArray.get throws JSONException past the end, so with
		      // three posts imageView1-3 are bound and the catch leaves imageView4-6 with no image
		      // and no click handler.
		      if(hotposts.length()>0){
		    	  try {
		    		  JSONObject hotDynamic1=(JSONObject) hotposts.get(0);
		    		  setImage(holder.imageView1, hotDynamic1.getString("image"),hotDynamic1.getString("id"));
		    		  
		    		  JSONObject hotDynamic2=(JSONObject) hotposts.get(1);
		    		  setImage(holder.imageView2, hotDynamic2.getString("image"),hotDynamic2.getString("id"));
		    		  
		    		  JSONObject hotDynamic3=(JSONObject) hotposts.get(2);
		    		  setImage(holder.imageView3, hotDynamic3.getString("image"),hotDynamic3.getString("id"));
		    		  
		    		  
		    		  JSONObject hotDynamic4=(JSONObject) hotposts.get(3);
		    		  setImage(holder.imageView4, hotDynamic4.getString("image"),hotDynamic4.getString("id"));
		    		  
		    		  JSONObject hotDynamic5=(JSONObject) hotposts.get(4);
		    		  setImage(holder.imageView5, hotDynamic5.getString("image"),hotDynamic5.getString("id"));
		    		  
		    		  
		    		  JSONObject hotDynamic6=(JSONObject) hotposts.get(5);
		    		  setImage(holder.imageView6, hotDynamic6.getString("image"),hotDynamic6.getString("id"));
		    		  
		    		 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		      }
			  // Width of the default display in pixels; the grid is sized in thirds of it.
			  mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			  windowWidth = mWindowManager.getDefaultDisplay().getWidth();
	        
	          // With a 1080-pixel width, imageView1 is 720x720 with an 8-pixel right margin, and
	          // imageView2 and imageView3 are 360x356. imageView4-6 are 356 or 360 wide by 356
	          // tall, each with an 8-pixel top margin.
	          LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(windowWidth*2/3, windowWidth*2/3);
	          LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(windowWidth/3, windowWidth/3-4);
	          LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(windowWidth/3-4, windowWidth/3-4);
	          LinearLayout.LayoutParams linearParams4 = new LinearLayout.LayoutParams(windowWidth/3, windowWidth/3-4);
	          LinearLayout.LayoutParams linearParams5 = new LinearLayout.LayoutParams(windowWidth/3, windowWidth/3-4);
	          LinearLayout.LayoutParams linearParams6 = new LinearLayout.LayoutParams(windowWidth/3-4, windowWidth/3-4);
	          linearParams1.setMargins(0, 0, 8, 0);//4个参数按顺序分别是左上右下，imageView1
	          linearParams2.setMargins(0, 0, 0, 8);//imageView2
	          linearParams3.setMargins(0, 8, 8, 0);//imageView4
	          linearParams6.setMargins(0, 8, 8, 0);//imageView5
	          linearParams5.setMargins(0, 8, 0, 0);//imageView6
	         
	          holder.imageView1.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件ImageView1
	          holder.imageView2.setLayoutParams(linearParams2);
	          // imageView3 takes linearParams4, which has no margins. imageView4 and imageView5
	          // take the 356-square params that have top and right margins.
	          holder.imageView3.setLayoutParams(linearParams4);
	          holder.imageView4.setLayoutParams(linearParams3);
	          holder.imageView5.setLayoutParams(linearParams6);
	          holder.imageView6.setLayoutParams(linearParams5);
		      view.setTag(holder);
		      
		      
//	    hot_users	
		      holder.imageView7 = (ImageView) view.findViewById(R.id.image7);
		      holder.imageView8 = (ImageView) view.findViewById(R.id.image8);
		      holder.imageView9 = (ImageView) view.findViewById(R.id.image9);
		      holder.imageView10 = (ImageView) view.findViewById(R.id.image10);
		      holder.imageView11 = (ImageView) view.findViewById(R.id.image11);
		      holder.imageView12 = (ImageView) view.findViewById(R.id.image12);
		     
		      JSONArray hotusers=dynamic.getHot_users();
		      // Needs at least two users, each with a posts array of at least three entries. The
		      // first user's posts fill imageView7-9 and the second user's fill imageView10-12;
		      // any shortfall throws and leaves the remaining views unbound.
		      if(hotusers.length()>0){
		    	  try {
		    		  JSONObject hotuse=hotusers.getJSONObject(0);
		    		   JSONArray hotuser1=hotuse.getJSONArray("posts");
		    		  JSONObject hotuse2=hotusers.getJSONObject(1);
		    		  JSONArray hotuser2=hotuse2.getJSONArray("posts");
		    		  //1
		    		  JSONObject hotDynamic7=(JSONObject) hotuser1.get(0);
		    		  setImage(holder.imageView7, hotDynamic7.getString("image"),hotDynamic7.getString("id"));
		    		  JSONObject hotDynamic8=(JSONObject) hotuser1.get(1);
		    		  setImage(holder.imageView8, hotDynamic8.getString("image"),hotDynamic8.getString("id"));
		    		  JSONObject hotDynamic9=(JSONObject) hotuser1.get(2);
		    		  setImage(holder.imageView9, hotDynamic9.getString("image"),hotDynamic9.getString("id"));
		    		  //2
		    		  JSONObject hotDynamic10=(JSONObject) hotuser2.get(0);
		    		  setImage(holder.imageView10, hotDynamic10.getString("image"),hotDynamic10.getString("id"));
		    		  JSONObject hotDynamic11=(JSONObject) hotuser2.get(1);
		    		  setImage(holder.imageView11, hotDynamic11.getString("image"),hotDynamic11.getString("id"));
		    		  JSONObject hotDynamic12=(JSONObject) hotuser2.get(2);
		    		  setImage(holder.imageView12, hotDynamic12.getString("image"),hotDynamic12.getString("id"));
		    		 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		      }
			  mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			  windowWidth = mWindowManager.getDefaultDisplay().getWidth();
	        
	          // All six user thumbnails share linearParams7, a square one third of the screen wide
	          // (360 on a 1080 display) with 8-pixel top and right margins.
	          LinearLayout.LayoutParams linearParams7 = new LinearLayout.LayoutParams(windowWidth/3, windowWidth/3);
	          LinearLayout.LayoutParams linearParams8 = new LinearLayout.LayoutParams(windowWidth/3, windowWidth/3-4);
	          linearParams7.setMargins(0,8,8,0);//4个参数按顺序分别是左上右下，imageView7-imageView12
	          linearParams8.setMargins(0, 0, 0, 0);
	          
	      
	          holder.imageView7.setLayoutParams(linearParams7); //使设置好的布局参数应用到控件ImageView7
	          holder.imageView8.setLayoutParams(linearParams7);
	          holder.imageView9.setLayoutParams(linearParams7);
	          holder.imageView10.setLayoutParams(linearParams7);
	          holder.imageView11.setLayoutParams(linearParams7);
	          holder.imageView12.setLayoutParams(linearParams7);
	          
		      // Sets the same holder as the tag again, now that it also carries imageView7-12.
		      view.setTag(holder);
		      
		}else{
			
			Log.e("option", "position------------"+position);
		// Each item here carries two posts: fields without a suffix feed the left half, and fields
		// ending in 1 feed the right half.
		view = LayoutInflater.from(mContext).inflate(R.layout.fragment_dynamic_all_item, parent, false);
		final AllDynamicHolderT holder = new AllDynamicHolderT();
		view.setTag(holder);
//		联级层定义
		holder.tv_all_name = (TextView) view.findViewById(R.id.tv_all_name);
		holder.tv_all_name1 = (TextView) view.findViewById(R.id.tv_all_name1);
		holder.iv_dynamic = (ImageView) view.findViewById(R.id.iv_dynamic);
		holder.iv_dynamic1 = (ImageView) view.findViewById(R.id.iv_dynamic1);
		holder.publish_header_iv = (ImageView) view.findViewById(R.id.publish_header_iv);
		holder.publish_header_iv1 = (ImageView) view.findViewById(R.id.publish_header_iv1);
		
		
		// Avatars and post images all load through mHeaderOptions, so post images also get the
		// rounded corners and the fade.
		ImageLoader.getInstance().displayImage(dynamic.getAuthor_logo(), holder.publish_header_iv,mHeaderOptions);
		ImageLoader.getInstance().displayImage(dynamic.getAuthor_logo1(), holder.publish_header_iv1,mHeaderOptions);
		ImageLoader.getInstance().displayImage(dynamic.getImage(),holder.iv_dynamic , mHeaderOptions);
		ImageLoader.getInstance().displayImage(dynamic.getImage1(),holder.iv_dynamic1 , mHeaderOptions);
		//显示图片
		
		holder.tv_all_name.setText(dynamic.getAuthor_nick());
		holder.tv_all_name1.setText(dynamic.getAuthor_nick1());
		// The odd last post of a page has a row of its own, with no right side.
		if (dynamic.getId1() == null) {
			((View) holder.iv_dynamic1.getParent()).setVisibility(View.INVISIBLE);
		}
		
		holder.iv_dynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//创建一个Intent
				Intent intent = new Intent(mContext, DynamicInfoActivity.class);
				intent.putExtra("id", dynamic.getId());
				// verifykey and liked are read from this row's own item when the click happens.
				intent.putExtra("verifykey",dynamic.getVerifykey());
				intent.putExtra("liked", dynamic.getLiked());
				//调用Intent传递数据
				mContext.startActivity(intent);
			
			}
		});
		holder.iv_dynamic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建一个Intent
				Intent intent = new Intent(mContext, DynamicInfoActivity.class);
				intent.putExtra("id", dynamic.getId1());
				intent.putExtra("verifykey",dynamic.getVerifykey());
				intent.putExtra("liked", dynamic.getLiked());
				//调用Intent传递数据
				mContext.startActivity(intent);
				
			}
		});
		// An avatar tap opens MeActivity with that author's id as other_uid and flag "1".
		holder.publish_header_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			//创建一个Intent
			Intent intent = new Intent(mContext, MeActivity.class);
			intent.putExtra("other_uid", dynamic.getAuthor_id());
			intent.putExtra("flag", "1");
			//调用Intent传递数据
			mContext.startActivity(intent);
				}
		});
		holder.publish_header_iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建一个Intent
				Intent intent = new Intent(mContext, MeActivity.class);
				intent.putExtra("other_uid", dynamic.getAuthor_id1());
				intent.putExtra("flag", "1");
				//调用Intent传递数据
				mContext.startActivity(intent);
			}
		});
		}
		return view;
	}

	private void setImageView(AllDynamicHolderT holder, String position) {

		
	}
 
	/**
	 * Inserts only when the key is absent, so a bitmap already cached under that key is kept
	 * rather than replaced.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	     if (getBitmapFromMemCache(key) == null) {
	         mMemoryCache.put(key, bitmap);
	     }
	 }
	/**
	 * Returns null when the key was never stored or has been evicted.
	 */
	private Bitmap getBitmapFromMemCache(String key) {
	     return mMemoryCache.get(key);
	 }
	 /**
	  * Loads url into the image and makes a tap open DynamicInfoActivity for id. The id is
	  * captured for each call, but verifykey is read from the static field at tap time, so it
	  * carries the value from the most recent getView call.
	  */
	 private void setImage(ImageView image,String url,final String id){
    	 
     	 //按url加载图片到ImageView控件
     	ImageLoader.getInstance().displayImage(url, image, mHeaderOptions);
     	
     	image.setOnClickListener(new View.OnClickListener() {
    		 @Override
    		public void onClick(View v) {
    			 //创建一个Intent
    			 Intent intent = new Intent(mContext, DynamicInfoActivity.class);
    			 intent.putExtra("id", id);
    			 intent.putExtra("verifykey",verifykey);
    			 //调用Intent传递数据
    			 mContext.startActivity(intent);
    		
    		 }
    	 });
     	
		
      }
}

/*
 * Builds a list whose row with type "1" and page "0" shows one post (square image, description,
 * like count, up to five liker avatars, like button), while every other row shows a comment with
 * avatar, nick, time and text. For the post row, getView copies the post's id, liked state, owner
 * flag and JSON into adapter fields that the like button, the more-likes link and the long-press
 * delete window read later. Liking changes the icon at once, posts through one process-wide Volley
 * queue, and rolls the icon back unless the server answers result "1".
 */
package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.MeActivity;
import com.zenrolio.mobile.activity.PraiseListActivity;
import com.zenrolio.mobile.bean.DynamicComment;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.common.PictureActionWindow;
import com.zenrolio.mobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the more-likes text can use the adapter itself as its click
 * handler.
 */
public class CommentAdapter extends ArrayAdapter<DynamicComment> implements View.OnClickListener{

	Context mContext;

	private DisplayImageOptions mHeaderOptions;// 头像
	public DisplayImageOptions mContentOptions;// 内容图片
	RequestQueue queue;
	private static RequestQueue sSharedQueue;
	JSONObject json;
	private PictureActionWindow mActionWindow;
	private WindowManager mWindowManager;
	private View mContentView;
	private int windowWidth;
	/**
	 * Holds the id of the most recently bound post row; the like, praise-list and delete requests
	 * read it when they run, not when their listeners were set.
	 */
	String dynamicId = "";
	/**
	 * Holds the value from whichever row getView bound last, because every row overwrites it.
	 */
	String verifykey = "";
	/**
	 * Owner flag: "1" picks the owner mode of the picture window; it stays "0" until a post row is
	 * bound.
	 */
	String isowner = "0";
	String liked="";//保存喜欢后的状态
	/**
	 * Resource ids of the five liker avatar views, filled in getView so the liker loop can find
	 * each view by index.
	 */
	int[] head = new int[5];
	
	View convertView;
	List<AVUser> Like_user=new ArrayList<AVUser>();
	public CommentAdapter(Context context) {
		super();
		mContext = context;
		// One Volley queue for all adapters, shared by the like and delete requests.
		queue = sharedQueue(mContext);
		// Avatar options: me_info_head for empty or failed URLs, disk cached, scaled exactly to
		// the view and decoded as RGB_565 at two bytes per pixel.
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		// Options for the post image; liker avatars in the post row also use these, so they fall
		// back to the large profile background.
		mContentOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.profile_head_big_bg)
				.showImageOnFail(R.drawable.profile_head_big_bg)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DynamicComment comment = getItem(position);
		String type = comment.getType();
		String page = comment.getPage();
		// Set for every row, comment rows included, before the branch below.
		verifykey = comment.getVerifykey();
		CommentHolder holder;

		// Only type "1" with page "0" is the post itself; every other combination is drawn as a
		// comment.
		if (type.equals("1") && page.equals("0")) {
			liked = comment.getLiked();

			// A new layout is inflated on every call and the passed-in view is not reused, so the
			// view references below always belong to this fresh row.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_info, parent, false);
			// Kept as the anchor view for the picture action window.
			mContentView = convertView;
			holder = new CommentHolder();
			json = comment.getJson();
			dynamicId = comment.getId();

			holder.head1 = (ImageView) convertView.findViewById(R.id.head1);
			holder.head2 = (ImageView) convertView.findViewById(R.id.head2);
			holder.head3 = (ImageView) convertView.findViewById(R.id.head3);
			holder.head4 = (ImageView) convertView.findViewById(R.id.head4);
			holder.head5 = (ImageView) convertView.findViewById(R.id.head5);
			head[0]=R.id.head1;
			head[1]=R.id.head2;
			head[2]=R.id.head3;
			head[3]=R.id.head4;
			head[4]=R.id.head5;
			
			holder.describe = (TextView) convertView
					.findViewById(R.id.describe);
			holder.more_praise_tv = (TextView) convertView
					.findViewById(R.id.more_praise_tv);
			holder.total_like = (TextView) convertView
					.findViewById(R.id.total_like);
			holder.dynamic_info_iv = (ImageView) convertView
					.findViewById(R.id.dynamic_info_iv);
			mWindowManager = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			// The post image is a square as wide as the screen; on a 1080 px wide display the
			// image view becomes 1080 by 1080.
			windowWidth = mWindowManager.getDefaultDisplay().getWidth();

			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					windowWidth, windowWidth);
			holder.dynamic_info_iv.setLayoutParams(linearParams);
			
			holder.praise_tv = (ImageView) convertView
					.findViewById(R.id.praise_tv);   
			holder.hand_ok = (ImageView) convertView
					.findViewById(R.id.hand_ok); 

			holder.more_praise_tv.setOnClickListener(this);
			holder.praise_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Captured so that a refused or failed request can put back the state from before
				// this tap.
				final String previousLiked = liked;
				// Optimistic toggle: only "0" switches to liked; any other value, null included,
				// switches to not liked.
				if("0".equals(liked)){
					liked="1";
					Log.e("option", holder.praise_tv+"   2130837814");	
					holder.praise_tv.setBackgroundResource(R.drawable.like02);
					holder.hand_ok.setVisibility(View.VISIBLE);
					// The hand icon rises 400 px while fading from opaque to invisible over three
					// seconds; fill-after keeps it at that end state instead of snapping back.
					AnimationSet animationset = new AnimationSet(true);  
					Animation alphaAnimation = new AlphaAnimation(1, 0);  
				    Animation translateAnimation = new TranslateAnimation(  
				            0.0f, 0.0f, 0.0f, -400);  
				    translateAnimation.setInterpolator(mContext,  
				            android.R.anim.accelerate_decelerate_interpolator); 
				    animationset.setDuration(3000);
		            animationset.setFillAfter(true);
				    animationset.addAnimation(translateAnimation);
				    animationset.addAnimation(alphaAnimation);
				    holder.hand_ok.startAnimation(animationset); 
				}else{
					liked="0";
					holder.praise_tv.setBackgroundResource(R.drawable.like03);
				}
					
				StringRequest stringcoent = new StringRequest(Request.Method.POST,
						Url.LIKE, new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								try {
									JSONObject json = new JSONObject(s);
									String result = json.getString("result");
									String retValue= json.getString("retValue");
									
									Log.e("option", s+"====onclik==result==likes==");
									// Any result other than "1" undoes the optimistic change to
									// both the field and the icon.
									if (!result.equals("1")) {
										restoreLiked(holder, previousLiked);
									}
									if (result.equals("1")) {
										// Writing the new state into the cached post JSON lets the
										// next getView, which re-reads liked from that JSON, show
										// the same icon.
										comment.getJson().getJSONObject("retValue").put("liked", liked);
										// A retValue of "1" means the post is now liked; anything
										// else means the like was removed.
										if(retValue.equals("1")){
											ToastUtil.show(mContext, "点赞成功");
										}else{
											ToastUtil.show(mContext, "取消点赞成功");
										}
									} 
									
								} catch (JSONException e) {
									
									// A malformed reply reaches here before either branch above
									// runs, so the optimistic state stays as tapped.
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								restoreLiked(holder, previousLiked);
								ToastUtil.show(mContext, "点赞失败，请重试");
								Log.e("option", volleyError.getMessage(), volleyError);
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", dynamicId);
						map.put("verifykey", verifykey);
						Log.e("option", dynamicId+"====onclik==dynamicId==dynamicId==");
						return map;
					}
				};
				queue.add(stringcoent);
				
			}
		});

			// A missing key throws JSONException and skips the rest of this binding; the like icon
			// below is still set from whatever liked holds.
			try {
				String result = json.getString("result");
				// Only result "1" fills the row; otherwise the views keep their inflated defaults.
				if (result.equals("1")) {
					JSONObject retValue = json.getJSONObject("retValue");
					isowner = retValue.getString("isowner");
					String content = retValue.getString("content");
					String image = retValue.getString("image");
					String date_created = retValue.getString("date_created");
				    String likes = retValue.getString("likes");
				    // Overwrites the field with the server's state, so the like button toggles
				    // from it.
				    liked = retValue.getString("liked");
					
					JSONObject author = retValue.getJSONObject("author");
					String authorid = author.getString("id");
					String authornick=author.getString("nick");
					String authorlogo=author.getString("logo");
					
					holder.describe.setText(content);
					holder.total_like.setText(likes);
					ImageLoader.getInstance().displayImage(image,
							holder.dynamic_info_iv, mContentOptions);
					
					
					JSONArray likeusers= retValue.getJSONArray("likeusers");
					// More than five likers reveals the link to the full list; for example, 7
					// likers show the link and the first 5 avatars.
					if(likeusers.length()>5){
						holder.more_praise_tv.setVisibility(View.VISIBLE);
					}
					// only as many likers as there are head views are shown
					for(int i=0;i<likeusers.length() && i<head.length;i++){
						JSONObject sizeAndudid= (JSONObject) likeusers.get(i);
						sizeAndudid.getString("nick");
						String id=sizeAndudid.getString("id");
						String logo=sizeAndudid.getString("logo");
						  
						// holder.head1 is reused as a cursor that points at the i-th avatar view
						// in turn.
						holder.head1= (ImageView) convertView.findViewById(head[i]);
						ImageLoader.getInstance().displayImage(logo,
								holder.head1, mContentOptions);
						 holder.head1.setVisibility(View.VISIBLE);
						 
						 holder.head1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent mme = new Intent(mContext, MeActivity.class);
									// id is fresh per iteration, so each head opens its own liker.
									mme.putExtra("other_uid", id);
									mme.putExtra("flag", "1");
									mContext.startActivity(mme);
								}
							});
						  
					}
				}
			} catch (JSONException e) {
	
				e.printStackTrace();
			}

			// A null liked leaves the inflated background; "0" shows like03 and any other value
			// shows like02.
			if(liked!=null){
				if(liked.equals("0")){
					holder.praise_tv.setBackgroundResource(R.drawable.like03);
				}else{
					holder.praise_tv.setBackgroundResource(R.drawable.like02);
				}
			}
			
			holder.dynamic_info_iv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showPictureActionDialog();
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});

		} else {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_item, parent, false);
			holder = new CommentHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.comment_nick_tv);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.comment_time_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_describe_tv);

			// Only comment rows are tagged with their holder.
			convertView.setTag(holder);
			holder.head = (ImageView) convertView
					.findViewById(R.id.comment_header_iv);
			holder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent mmeInfo = new Intent(mContext, MeActivity.class);
					// A comment row's id is its author's.
					mmeInfo.putExtra("other_uid", comment.getId());
					mmeInfo.putExtra("flag", "1");
					mContext.startActivity(mmeInfo);
				}
			});
			holder.nameTv.setText(comment.getNick());
			holder.timeTv.setText(comment.getDate_created());
			String content = comment.getContent();
			// A null content leaves the text view as inflated.
			if (content != null) {
				holder.content.setText(content);
			}
			String url = comment.getLogo();
			// An empty logo URL skips loading and leaves the avatar as inflated.
			if (!url.equals("")) {
				ImageLoader.getInstance().displayImage(url, holder.head,
						mHeaderOptions);
			}

		}

		return convertView;
	}

	/**
	 * Lazily creates one queue for the whole process on the application context, so it does not
	 * hold an activity; synchronized stops two threads from each creating a queue.
	 */
	private static synchronized RequestQueue sharedQueue(Context context) {
		if (sSharedQueue == null) {
			sSharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sSharedQueue;
	}

	/**
	 * Puts back the liked field and the icon after a refused or failed like; "0" shows like03 and
	 * any other value shows like02.
	 */
	private void restoreLiked(CommentHolder holder, String previous) {
		liked = previous;
		if ("0".equals(previous)) {
			holder.praise_tv.setBackgroundResource(R.drawable.like03);
		} else {
			holder.praise_tv.setBackgroundResource(R.drawable.like02);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the more-likes text uses this listener; the praise list gets the current post id
		// and verifykey.
		if (v.getId() == R.id.more_praise_tv) {
			Intent mmeInfo = new Intent(mContext, PraiseListActivity.class);
			mmeInfo.putExtra("id", dynamicId);
			mmeInfo.putExtra("verifykey", verifykey);
			mContext.startActivity(mmeInfo);

		}
	}
	/**
	 * The window is built on the first long press, and its mode (1 for owner, 0 otherwise) is
	 * fixed by isowner at that time; later calls only show it, anchored to the last post row view.
	 */
	private void showPictureActionDialog() {
		if(isowner.equals("1")){
			if (mActionWindow == null) {
				mActionWindow = new PictureActionWindow(mContext,
						deleteListener, 1);
			}
		}else{
			if (mActionWindow == null) {
				mActionWindow = new PictureActionWindow(mContext,
						deleteListener, 0);
			}
		}
		
		mActionWindow.show(mContentView);

	}
	/**
	 * Delete action for the picture window: posts the current post id and verifykey to the delete
	 * URL.
	 */
	PictureActionWindow.OnDeleteListener deleteListener = new PictureActionWindow.OnDeleteListener() {

		@Override
		public boolean delete() {
			StringRequest stringcoent = new StringRequest(
					Request.Method.POST,
					Url.DELETEDYNAMIC,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {

							try {
								JSONObject json = new JSONObject(s);
								String result = json.getString("result");
								// The reply is only parsed; a malformed body is logged by the
								// catch below.
								json.getJSONObject("retValue");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// On a network or server error the user is asked to retry.
							ToastUtil.show(mContext, "删除动态失败，请重试");
							Log.e("option", volleyError.getMessage(),
									volleyError);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", dynamicId);
					map.put("verifykey", verifykey);
					return map;
				}
			};
			queue.add(stringcoent);

			// Returns true as soon as the request is queued, before the server answers.
			return true;
		}
	};
}

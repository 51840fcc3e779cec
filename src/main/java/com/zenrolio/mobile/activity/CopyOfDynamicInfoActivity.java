/*
 * Shows one post, chosen by the "id" and "verifykey" intent extras. It loads the post's details, a
 * square image, up to five liker avatars and a paged comment list, and lets the user comment,
 * toggle a like and open an action window that can delete the post. initView must run first: it
 * builds the Volley queue and reads dynamicId and verifykey, which every later request puts in its
 * URL or form fields. Pull-down refresh and each loadData answer share the comments list. The
 * detail answer sets the liked and isowner strings, which the like button and the action window
 * then read.
 */
package com.zenrolio.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.CommentAdapter;
import com.zenrolio.mobile.bean.DynamicComment;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.common.PictureActionWindow;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.PasteEditText;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfDynamicInfoActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private PullToRefreshListView mListView;
	TextView describe, userinfo_age, more_praise_tv, btn_send;
	private PasteEditText mEditTextContent;
	TextView total_like;
	/**
	 * Root view handed to initView; the action window is shown against it.
	 */
	private View mContentView;
	/**
	 * Built lazily by showPictureActionDialog and set back to null when the detail answer arrives,
	 * so its mode follows the latest isowner.
	 */
	private PictureActionWindow mActionWindow;
	TextView userinfo_ok;
	private CommentAdapter mAdapter;
	ImageView hand_ok, dynamic_info_iv, praise_tv, head1, head2, head3, head4,
			head5;
	RequestQueue queue;
	List<AVUser> Like_user = new ArrayList<AVUser>();
	// view ids of the liker avatar slots
	int[] head = new int[5];
	private int windowWidth;
	String ObjectId = "";
	String DuserId = "";
	String dynamicId = "";
	String verifykey = "";
	/**
	 * "1" means the viewer owns the post; any other value, including this default "0", gives the
	 * window mode 0.
	 */
	String isowner = "0";
	/**
	 * Empty until the detail answer fills it with "0" or "1", and flipped locally on each like
	 * tap.
	 */
	String liked = "";
	/**
	 * Page sent by loadData: pull-down resets it to 0 and each pull-up adds 1, so two pull-ups
	 * after opening request page 2.
	 */
	int pageIndex = 0;
	private WindowManager mWindowManager;
	/**
	 * Holds comments from every loaded page in order; each loadData answer appends to it and hands
	 * the whole list to the adapter.
	 */
	List<DynamicComment> comments = new ArrayList<DynamicComment>();
	/**
	 * When a message arrives, pushes the current comments into the adapter, then ends the refresh
	 * spinner after 800 ms, the same steps loadData's success path takes.
	 */
	private Handler handl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdapter.setDataSource(comments);
			mListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 800);
			mAdapter.notifyDataSetInvalidated();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Read and trimmed at tap time and captured as final for getParams; an empty trimmed
			// string is still posted.
			final String content = mEditTextContent.getText().toString().trim();
			StringRequest stringRequest = new StringRequest(Method.POST,
					Url.CREATCOMMENT, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								String result = json.getString("result");
								// Only result "1" gives feedback; any other result is silent, and
								// a body that is not JSON is only printed.
								if (result.equals("1")) {
									ToastUtil.show(CopyOfDynamicInfoActivity.this, "发表评论成功！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(CopyOfDynamicInfoActivity.this, "发表评论失败，请重试");
							Log.e("option", error.getMessage(), error);

						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("post_id", dynamicId);
					map.put("content", content);
					map.put("verifykey", verifykey);
					return map;
				}
			};
			queue.add(stringRequest);

			break;
		case R.id.more_praise_tv:
			// The list of all likers opens only when this label is visible, and the detail answer
			// shows it only when more than five users liked the post.
			if (more_praise_tv.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent(this, PraiseListActivity.class);
				intent.putExtra("id", dynamicId);
				intent.putExtra("verifykey", verifykey);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected int getContentViewResId() {
		
		return R.layout.dynamic_info;
	}

	@Override
	protected void initView(View view) {

		// Must exist before any request below is queued, including the detail request and
		// loadData(0) at the end of this method.
		queue = Volley.newRequestQueue(this);
		mContentView = view;
		head1 = (ImageView) findViewById(R.id.head1);
		head2 = (ImageView) findViewById(R.id.head2);
		head3 = (ImageView) findViewById(R.id.head3);
		head4 = (ImageView) findViewById(R.id.head4);
		head5 = (ImageView) findViewById(R.id.head5);
		// Slot ids in display order; the detail answer looks up the i-th avatar view through
		// head[i].
		head[0] = R.id.head1;
		head[1] = R.id.head2;
		head[2] = R.id.head3;
		head[3] = R.id.head4;
		head[4] = R.id.head5;
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		initLeftTv("动态", getResources().getDrawable(R.drawable.btn_back));
		initRight("", getResources().getDrawable(R.drawable.btn_more));
		mListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down (reload page 0) and pull-up (next page) on the comment list.
		mListView.setMode(Mode.BOTH);
		mAdapter = new CommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.e("option", "====onPullDownToRefresh==");
				// A fresh list plus page 0 makes the reload replace the comments instead of
				// appending to the old ones.
				comments = new ArrayList<DynamicComment>();
				pageIndex = 0;
				loadData(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageIndex = pageIndex + 1;
				loadData(pageIndex);
				Log.e("option", "====onPullUpToRefresh==");
			}
		});
		describe = (TextView) findViewById(R.id.describe);
		btn_send = (TextView) findViewById(R.id.btn_send);
		more_praise_tv = (TextView) findViewById(R.id.more_praise_tv);
		more_praise_tv.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		total_like = (TextView) findViewById(R.id.total_like);
		dynamic_info_iv = (ImageView) findViewById(R.id.dynamic_info_iv);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width and height both get the screen width, so on a 1080-pixel-wide screen the post
		// image is 1080 by 1080.
		windowWidth = mWindowManager.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				windowWidth, windowWidth);
		dynamic_info_iv.setLayoutParams(linearParams);
		praise_tv = (ImageView) findViewById(R.id.praise_tv);
		hand_ok = (ImageView) findViewById(R.id.hand_ok);
		praise_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping before the detail answer arrives finds liked empty, takes the else
				// branch and sets it to "0".
				if (liked.equals("0")) {
					liked = "1";
					praise_tv.setBackgroundResource(R.drawable.like02);
					hand_ok.setVisibility(View.VISIBLE);
					AnimationSet animationset = new AnimationSet(true);
					// Over 3000 ms the hand fades from opaque to clear while moving 400 pixels up,
					// and fill-after keeps it in that end state.
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

					TranslateAnimation translateAnimation = new TranslateAnimation(
							0, 0, 0, -400);
					translateAnimation.setInterpolator(
							CopyOfDynamicInfoActivity.this,
							android.R.anim.accelerate_decelerate_interpolator);
					animationset.setDuration(3000);
					animationset.setFillAfter(true);

					animationset.addAnimation(translateAnimation);
					animationset.addAnimation(alphaAnimation);
					hand_ok.startAnimation(animationset);
				} else {
					liked = "0";
					praise_tv.setBackgroundResource(R.drawable.like03);
				}
				// The like request goes out whichever way the toggle went, so the server receives
				// the same call for liking and unliking.
				StringRequest stringRequest = new StringRequest(Method.POST,
						Url.LIKE, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									String result = json.getString("result");
									if (result.equals("1")) {
										ToastUtil.show(
												CopyOfDynamicInfoActivity.this,
												"点赞成功");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.show(CopyOfDynamicInfoActivity.this,
										"点赞失败，请重试");
								Log.e("option", error.getMessage(), error);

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
				queue.add(stringRequest);

			}
		});
		dynamic_info_iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showPictureActionDialog();

				// Returning false leaves the long press unconsumed, so other handlers on the image
				// can still react.
				return false;
			}
		});
		Intent intent = getIntent();
		// Only with an intent are the id and key read and the detail requested; otherwise they
		// stay empty strings.
		if (intent != null) {
			dynamicId = intent.getStringExtra("id");
			verifykey = intent.getStringExtra("verifykey");
			// Sent as GET, so the id and key travel in the URL built here and the getParams map
			// below does not reach the server.
			StringRequest stringRequest = new StringRequest(Method.GET,
					Url.DYNAMICDESC + "&id=" + dynamicId + "&verifykey="
							+ verifykey, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								String result = json.getString("result");
								// Every field below is read with getString or getJSONObject, so a
								// single missing key throws and the rest of the screen stays
								// unfilled.
								if (result.equals("1")) {
									JSONObject retValue = json
											.getJSONObject("retValue");
									isowner = retValue.getString("isowner");
									// Drops any window built before ownership was known, so the
									// next showPictureActionDialog uses the new isowner.
									mActionWindow = null;
									String content = retValue
											.getString("content");
									String image = retValue.getString("image");
									String date_created = retValue
											.getString("date_created");
									String likes = retValue.getString("likes");
									liked = retValue.getString("liked");
									praise_tv.setBackgroundResource(liked.equals("0") ? R.drawable.like03 : R.drawable.like02);
									JSONObject author = retValue
											.getJSONObject("author");
									String id = author.getString("id");
									String nick = author.getString("nick");
									String logo = author.getString("logo");
									describe.setText(content);
									total_like.setText(likes);
									ImageLoader.getInstance().displayImage(
											image, dynamic_info_iv,
											mContentOptions);
									JSONArray likeusers = retValue
											.getJSONArray("likeusers");
									if (likeusers.length() > 5) {
										more_praise_tv.setVisibility(View.VISIBLE);
									}
									// The bound caps filling at the five slots: with seven likers
									// slots 0 to 4 fill and the more label shows; with three
									// likers only slots 0 to 2 become visible.
									for (int i = 0; i < likeusers.length() && i < head.length; i++) {
										JSONObject object = (JSONObject) likeusers
												.get(i);
										String nick1 = object.getString("nick");
										// Final per iteration, so each avatar's listener opens the
										// profile of its own user.
										final String id1 = object.getString("id");
										String logo1 = object.getString("logo");
										head1 = (ImageView) findViewById(head[i]);
										ImageLoader.getInstance().displayImage(
												logo1, head1, mContentOptions);
										head1.setVisibility(View.VISIBLE);
										head1.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														CopyOfDynamicInfoActivity.this,
														MeActivity.class);
												intent.putExtra("other_uid", id1);
												intent.putExtra("flag", "1");
												startActivity(intent);

											}
										});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(CopyOfDynamicInfoActivity.this,
									"获取动态详情失败，请重试");
							Log.e("option", error.getMessage(), error);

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
			queue.add(stringRequest);
			// Until the detail answers, liked is empty and like02 shows; the answer sets the icon again.
			if (liked.equals("0")) {
				praise_tv.setBackgroundResource(R.drawable.like03);
			} else {
				praise_tv.setBackgroundResource(R.drawable.like02);
			}
		}
		// Requests the first comment page in parallel with the detail request; the two answers may
		// arrive in either order.
		loadData(0);
	}

	@Override
	protected void onRightClickAction() {
		showPictureActionDialog();
	}

	PictureActionWindow.OnDeleteListener deleteListener = new PictureActionWindow.OnDeleteListener() {

		@Override
		public boolean delete() {
			// Queued here, but true is returned at once, before the server has answered.
			StringRequest stringRequest = new StringRequest(Method.POST,
					Url.DELETEDYNAMIC, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json = new JSONObject(response);
								String result = json.getString("result");
								// Read before result is checked, so an answer without retValue
								// ends in the catch block.
								JSONObject retValue = json
										.getJSONObject("retValue");
								if (result.equals("1")) {
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(CopyOfDynamicInfoActivity.this,
									"删除动态失败，请重试");
							Log.e("option", error.getMessage(), error);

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
			queue.add(stringRequest);
			return true;
		}
	};

	public void editClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Fetches one comment page by GET, with post id, key and page in the URL. Each item whose
	 * author is not the literal "[]" becomes a DynamicComment appended to comments. The list is
	 * then handed to the adapter.
	 */
	private void loadData(final int page) {


		StringRequest stringRequest = new StringRequest(Method.GET,
				Url.COMMENT + "&post_id=" + dynamicId + "&verifykey="
						+ verifykey + "&page=" + page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							if (result.equals("1")) {
								JSONArray datas = json.getJSONArray("items");
								// The response's count value is copied onto every comment built
								// from this page.
								String count = json.getString("count");
								if (datas.length() > 0) {
									for (int i = 0; i < datas.length(); i++) {
										JSONObject conment = (JSONObject) datas
												.get(i);
										String content = conment
												.getString("content");
										String date_created = conment
												.getString("date_created");
										String Strauthor = conment
												.getString("author");
										// Items whose author is the string "[]" are skipped, so a
										// page of 10 items with 2 such authors adds 8 comments.
										if (!Strauthor.equals("[]")) {
											JSONObject author = new JSONObject(
													Strauthor);
											String id = author.getString("id");
											String nick = author
													.getString("nick");
											String logo = author
													.getString("logo");
											DynamicComment comment = new DynamicComment();
											comment.setId(id);
											comment.setContent(content);
											comment.setNick(nick);
											comment.setLogo(logo);
											comment.setDate_created(date_created);
											comment.setCount(count);
											// Every comment built here gets type "2" before it
											// goes to the adapter.
											comment.setType("2");
											comments.add(comment);
										}
									}
								}
								mAdapter.setDataSource(comments);
								// Ending the spinner waits 800 ms, while the data change is
								// signalled at once on the next line.
								mListView.postDelayed(new Runnable() {

									@Override
									public void run() {
										mListView.onRefreshComplete();
									}
								}, 800);
								Log.d("option", "postDelayed");
								mAdapter.notifyDataSetInvalidated();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CopyOfDynamicInfoActivity.this, "获取动态列表失败，请重试");
						// On failure the spinner stops immediately, with no delay, and the page
						// number already advanced by pull-up is not rolled back.
						mListView.onRefreshComplete();

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("post_id", dynamicId);
				map.put("verifykey", verifykey);
				map.put("page", page + "");
				return map;
			}
		};
		queue.add(stringRequest);
	}

	/**
	 * Reached from a long press on the image and from the title bar's right button; the owner flag
	 * chooses mode 1 or 0 when the window is built.
	 */
	private void showPictureActionDialog() {
		if (isowner.equals("1")) {
			// The window is built once and keeps the mode from the first call (1 when isowner is
			// "1", else 0). The detail answer clears the window so it is rebuilt with that mode.
			if (mActionWindow == null) {
				mActionWindow = new PictureActionWindow(this, deleteListener, 1);
			}
		} else {
			if (mActionWindow == null) {
				mActionWindow = new PictureActionWindow(this, deleteListener, 0);
			}
		}
		mActionWindow.show(mContentView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// queue is null only if initView never ran; stopping it halts dispatch of requests still
		// waiting once the screen is gone.
		if (queue != null) {
			queue.stop();
		}
	}
	

}

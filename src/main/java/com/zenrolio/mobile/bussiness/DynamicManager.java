/*
 * Publishes a post with one image in two network steps and reads post lists from the AVOS cloud
 * store. publishDynamic uploads the image file through UploadUtil, and the upload callbacks are
 * posted to a Handler built inside the listener. When the upload reply carries result "1", its
 * retValue becomes the image URL, which is sent with the text and the verify key in a Volley POST.
 * Each outcome is sent as a Message to the UIHanlder singleton, whose registered UIAction objects
 * read what and arg1. The two query methods report their results for Dynamic rows, filtered by
 * team or by the given gymr object, in the same way.
 */
package com.zenrolio.mobile.bussiness;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.LogUtil;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.utils.UploadUtil;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicManager {
	/**
	 * Context of the latest publishDynamic call; the dialog and toasts inside the upload listener
	 * read it from here.
	 */
	static Context mContext;
	/**
	 * Image URL from the latest successful upload reply. It is set before the create request is
	 * queued and read back in that request's getParams.
	 */
	static String ImageUrl = "";
	/**
	 * One Volley queue shared by all publish calls, created lazily on first use.
	 */
	private static RequestQueue sQueue;
	private DynamicManager() {

	}
	@SuppressWarnings("deprecation")
	public static void publishDynamic(final Context context, String filePath,
			final String describe) {
		mContext = context;
		String srcPath = filePath;
		String fileKey = "imgFile";
		if (sQueue == null) {
			// Built from the application context so the long-lived queue does not keep the
			// caller's Activity reachable.
			sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		final RequestQueue queue = sQueue;
		FanUserInfoDaoImpl fanUserInfoDaoImpl;
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(mContext);
		// Needs at least one stored FanUser: an empty result makes get(0) throw before anything is
		// uploaded. The first row's verify key authenticates both the upload and the create
		// request.
		FanUser fanuser = (FanUser) fanUserInfoDaoImpl.find().get(0);
		final String verifykey = fanuser.getVerifykey();

		UploadUtil uploadUtil = UploadUtil.getInstance();

		Map<String, String> params = new HashMap<String, String>();
		params.put("verifykey", verifykey);
		params.put("var1", "");
		// Obtained once up front. The create request's callbacks fill in what and arg1 and send
		// this same Message as the final publish result.
		final Message messg = UIHanlder.getInstancce().obtainMessage();
		// Sends the file at srcPath under the field name imgFile to Url.UPIMG, together with the
		// verify key and an empty var1 field.
		uploadUtil.uploadFile(srcPath, fileKey,
				Url.UPIMG, params);
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			// Local codes for the listener's own handler. TO_UPLOAD_FILE (1) is also used as the
			// what of the final result sent to UIHanlder, where it has the same value as
			// UIAction.PUBLISH_DYNAMIC.
			protected static final int TO_UPLOAD_FILE = 1;
			protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
			public static final int TO_SELECT_PHOTO = 3;
			private static final int UPLOAD_INIT_PROCESS = 4;
			private static final int UPLOAD_IN_PROCESS = 5;
			ProgressDialog dialog=null;


		
			
			
			/**
			 * 显示正在提交数据
			 */
			private void showDialog() {
				if(dialog==null){
					dialog = new ProgressDialog(mContext);
					dialog.setMessage("正在保存数据");
				}
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			/**
			 * 隐藏对话框
			 */
			private void hideDialog() {
				// Does nothing when the dialog was never created or is already hidden, so failure
				// paths can call it unconditionally.
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				// Each callback only packs its values into a Message, so the real work runs on the
				// handler's thread rather than on the thread that invoked the callback.
				Message msg = Message.obtain();
				msg.what = UPLOAD_FILE_DONE;
				// arg1 holds the response code and obj holds the reply body; both are read by the
				// UPLOAD_FILE_DONE branch.
				msg.arg1 = responseCode;
				msg.obj = message;
				handler.sendMessage(msg);
			}

			@Override
			public void onUploadProcess(int uploadSize) {
				Message msg = Message.obtain();
				msg.what = UPLOAD_IN_PROCESS;
				msg.arg1 = uploadSize;
				handler.sendMessage(msg);
			}

			@Override
			public void initUpload(int fileSize) {
				Message msg = Message.obtain();
				msg.what = UPLOAD_INIT_PROCESS;
				msg.arg1 = fileSize;
				handler.sendMessage(msg);
			}

			private void toUploadFile() {
				
			}

			// Created while publishDynamic runs, so this Handler is bound to that thread's Looper;
			// publishDynamic must be called on a thread that has one, such as the main thread.
			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Init and progress updates are received but ignored.
					case UPLOAD_INIT_PROCESS:
						break;
					case UPLOAD_IN_PROCESS:
						break;
					case TO_UPLOAD_FILE:
						toUploadFile();
						break;
					case UPLOAD_FILE_DONE:
						// Built only for the debug log at the end of this branch.
						String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj
								+ "耗时：" + UploadUtil.getRequestTime() + "秒";
						try {
							JSONObject json = new JSONObject(msg.obj
									.toString());
							// A reply whose result is "1" continues to the create request; any
							// other result value takes the failure branch. A reply missing result
							// or retValue throws into the catch below.
							if (json.getString("result").equals("1")) {
								ImageUrl = json.getString("retValue");
								// Second step: posts the text, the image URL and the verify key to
								// Url.DYNAMICCREAT; its reply decides the final publish result.
								StringRequest stringRequest = new StringRequest(
										com.android.volley.Request.Method.POST,
										Url.DYNAMICCREAT,
										new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {
												JSONObject json;
												try {
													json = new JSONObject(response);
													String result = json
															.getString("result");
													// Only result "1" counts as success; any other
													// value, or an unparseable reply, sends FAIL_CODE.
													if (result.equals("1")) {
														messg.what = TO_UPLOAD_FILE;
														messg.arg1 = UIAction.SUCCESS_CODE;
														UIHanlder
																.getInstancce()
																.sendMessage(
																		messg);
														ToastUtil
																.show(
																		mContext,
																		"发布动态成功");
													} else {
														messg.what = TO_UPLOAD_FILE;
														messg.arg1 = UIAction.FAIL_CODE;
														UIHanlder
																.getInstancce()
																.sendMessage(
																		messg);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													messg.what = TO_UPLOAD_FILE;
													messg.arg1 = UIAction.FAIL_CODE;
													UIHanlder.getInstancce().sendMessage(messg);
												}

											}

										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError error) {
												// A network error hides the dialog and shows a
												// toast, and still reports FAIL_CODE so listeners
												// receive a result.
												hideDialog();
												ToastUtil
														.show(mContext,
																"发布动态失败，请重试");
												messg.what = TO_UPLOAD_FILE;
												messg.arg1 = UIAction.FAIL_CODE;
												UIHanlder.getInstancce()
														.sendMessage(messg);
												Log.e("option",
														error.getMessage(),
														error);

											}
										}) {

									@Override
									protected Map<String, String> getParams() {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("content", describe);
										map.put("image", ImageUrl);
										map.put("verifykey", verifykey);
										return map;
									}
								};
								queue.add(stringRequest);
							} else {
								// The upload reply parsed but its result was not "1": the failure
								// is reported under UPLOAD_FILE, not as the publish result.
								ToastUtil.show(mContext, "图片上传失败，请重试");
								hideDialog();
								sendUploadFileMsg(UIAction.FAIL_CODE);

							}
						} catch (JSONException e) {
							// If the upload reply is not parseable JSON with a result field,
							// the upload is reported to UIHanlder as failed.
							e.printStackTrace();
							hideDialog();
							sendUploadFileMsg(UIAction.FAIL_CODE);
						}
						Log.d("option", result);
						break;

					case TO_SELECT_PHOTO:

						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		});
	}

	/**
	 * Reports the result of the image upload step on UIHanlder, with what set to UPLOAD_FILE and
	 * the given code in arg1.
	 */
	private static void sendUploadFileMsg(int resultCode) {
		Message msg = UIHanlder.getInstancce().obtainMessage();
		msg.what = UIAction.UPLOAD_FILE;
		msg.arg1 = resultCode;
		UIHanlder.getInstancce().sendMessage(msg);
	}

	/**
	 * Loads, in the background, all Dynamic rows whose dynamic_corps field points at team and
	 * reports them as GET_TEAM_DYNAMIC. On a success with no rows, obj stays null, so receivers
	 * must check obj as well as arg1.
	 */
	public static void getTeamDynamic(AVObject team) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"Dynamic").whereEqualTo("dynamic_corps",
				team);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.GET_TEAM_DYNAMIC;
				if (e != null) {
					LogUtil.error(getClass(), e.getMessage());
					msg.arg1 = UIAction.FAIL_CODE;
				} else {
					msg.arg1 = UIAction.SUCCESS_CODE;
					if (list != null && !list.isEmpty()) {
						msg.obj = list;
					}
				}
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});
	}

	/**
	 * Same as getTeamDynamic, but matches the gymr_dynamic field against gymr and reports under
	 * GET_GYMR_DYNAMIC.
	 */
	public static void getGymrDynamicList(AVObject gymr) {
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"Dynamic").whereEqualTo("gymr_dynamic",
				gymr);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				Message msg = UIHanlder.getInstancce().obtainMessage();
				msg.what = UIAction.GET_GYMR_DYNAMIC;
				if (e != null) {
					LogUtil.error(getClass(), e.getMessage());
					msg.arg1 = UIAction.FAIL_CODE;
				} else {
					msg.arg1 = UIAction.SUCCESS_CODE;
					if (list != null && !list.isEmpty()) {
						msg.obj = list;
					}
				}
				UIHanlder.getInstancce().sendMessage(msg);
			}
		});

	}
}

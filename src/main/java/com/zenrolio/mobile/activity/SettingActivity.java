/*
 * Lets the signed-in user edit their profile (nickname, note, sex, gym, avatar and background
 * image) and saves it to the server and the local user store. Starting values come from the first
 * stored FanUser record. Picked images and the gym choice come back through onActivityResult,
 * keyed by request code. Saving from the right button first checks the nickname and gym, then
 * chains steps: upload the avatar if one was cropped, then the background if one was chosen, then
 * post the profile. Upload results reach the main-thread handler, which uses imageType to decide
 * the next step.
 */
package com.zenrolio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogUtil;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.camera.SetingBgImageActivity;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.my.activity.LoginActivity;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.utils.UploadUtil;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlenix.lk.ahibernate.util.Utils;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,UploadUtil.OnUploadProcessListener {
	RequestQueue queue;
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;

	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Set to 0 when the avatar picker starts and to 1 for the background screen; for request 11, 0
	 * sends the picked image to cropping and any other value treats it as a background.
	 */
	private int mPickType = 0;
	
	/** 用户头像路径 */
	private static final String mPath = Environment.getExternalStorageDirectory().getPath() + "/dds/";
	/** 用户头像内容 */
	private Bitmap bitmapUserProt;
	/**
	 * Fixed file under mPath that holds the cropped avatar; each new crop deletes and rewrites it.
	 */
	private File userProtFile = null;
	/**
	 * Stays empty until a crop is saved; when it is non-empty, saving uploads the avatar first and
	 * sends the new logo.
	 */
	private String HeadUrl = "";
	
	TextView team_name_tv, mTeamState_tv;
	TextView male_tv, female_tv;
	TextView mobile_info_tv;
	TextView profile_info_tv;
	ImageView profile_head_iv;
	TextView id_input_tv;
	TextView edit;
	TextView select_header_tv,select_bg_tv;
	TextView gymr_hj;
	private View top_black_tv;
	/**
	 * Gym selection; an empty gymr_id blocks saving, and "0" is stored when the user picks the
	 * non-gym option.
	 */
	String gymr_is="",gymr_name="",gymr_id="",gymr_space="";
	double gymr_lat,gymr_lng;
	FanUser fanuser;
	/**
	 * Working copies of the stored user; logo and backlogo are replaced by the URLs that uploads
	 * return.
	 */
	String verifykey,nick,note,sex,mobile,logo,user_id,backlogo;
	
	/**上传图片，个人信息*/
	ProgressDialog dialog;
	UploadUtil uploadUtil;
	String fileKey = "imgFile";
	/**
	 * Background image path returned by SetingBgImageActivity; when it is non-empty, saving
	 * uploads it and sends backlogo.
	 */
	String setingBg="";
	private String mBgUrl;
	/**
	 * Message codes passed from the upload callbacks to the handler.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;  //上传文件响应
	private static final int UPLOAD_INIT_PROCESS = 4;//上传初始化
	private static final int UPLOAD_IN_PROCESS = 5;   //上传中
	
	@Override
	protected int getContentViewResId() {
		return R.layout.setting_activity;
	}

	@SuppressLint("NewApi") 
	@Override
	protected void initView(View contentView) {
		initLeftTv("设置",getResources().getDrawable(R.drawable.btn_back));
		initRight(null,getResources().getDrawable(R.drawable.btn_done));
		queue = Volley.newRequestQueue(this);
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(this);
		
		/**上传图片*/
		uploadUtil = UploadUtil.getInstance();
		// Upload callbacks are not handled directly; each becomes a Message for the handler, so
		// the follow-up work runs on the main thread's looper.
		uploadUtil.setOnUploadProcessListener(this);
		
		userProtFile = new File(mPath + "aa.jpg");
		gymr_hj = (TextView) findViewById(R.id.gymr_hj);
		mTeamState_tv = (TextView) findViewById(R.id.leave_team_tv);
		top_black_tv = findViewById(R.id.top_black_tv);
		profile_head_iv = (ImageView) findViewById(R.id.profile_head_iv);
		id_input_tv = (EditText) findViewById(R.id.id_input_tv);
		profile_info_tv = (EditText) findViewById(R.id.profile_info_tv);
		male_tv = (TextView) findViewById(R.id.male_tv);
		female_tv = (TextView) findViewById(R.id.female_tv);
		mobile_info_tv = (TextView) findViewById(R.id.mobile_info_tv);
		team_name_tv = (TextView) findViewById(R.id.team_name_tv);
		select_header_tv = (TextView) findViewById(R.id.select_header_tv);
		select_bg_tv = (TextView) findViewById(R.id.select_bg_tv);
		edit = (TextView) findViewById(R.id.edit);
		gymr_hj.setOnClickListener(this);
		male_tv.setOnClickListener(this);
		female_tv.setOnClickListener(this);
		select_header_tv.setOnClickListener(this);
		select_bg_tv.setOnClickListener(this);
		edit.setOnClickListener(this);
		// Assumes a logged-in user record exists; get(0) on an empty result throws.
		fanuser = (FanUser) fanUserInfoDaoImpl.find().get(0);
		verifykey = fanuser.getVerifykey();
		nick = fanuser.getNick();
		note = fanuser.getNote();
		sex = fanuser.getSex();
		mobile = fanuser.getMobile();
		logo = fanuser.getLogo();
		user_id = fanuser.getUser_id();
		gymr_name = fanuser.getGym_name();
		gymr_id = fanuser.getGym_id();
		backlogo = fanuser.getBacklogo();
		
		id_input_tv.setText(nick);
		if (logo!=null) {
			ImageLoader.getInstance().displayImage(logo,profile_head_iv,mContentOptions);
			Log.e("option", "logo-------"+logo);
		}
		if (backlogo!=null) {
		}
		

		profile_info_tv.setText(note);
		// Any value other than "1" highlights the female option; a null sex would throw here.
		if (sex.equals("1")) {
			male_tv.setBackgroundResource(R.drawable.sex_selected_shape);
			female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
		} else {
			female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
			male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
		}
		mobile_info_tv.setText(mobile);
		gymr_hj.setText(gymr_name);

	}
	
	/**
	 * Creates the dialog once and reuses it; the isShowing check keeps repeated saves from showing
	 * it twice.
	 */
	private void showDialog(){
		if (dialog==null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在保存数据");
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	private void hideDialog(){
		if (dialog!=null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.male_tv:
				// Only the sex field changes here; it reaches the server when the user saves.
				if (!"1".equals(sex)) {
					male_tv.setBackgroundResource(R.drawable.sex_selected_shape);
					female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
					sex = "1";
				}
				break;
			case R.id.female_tv:
				if (!"2".equals(sex)) {
					female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
					male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
					sex = "2";
				}
				break;
			// Signs out of both services and deletes the local user, then opens login with
			// NEW_TASK|CLEAR_TASK so no earlier screen remains on the back stack.
			case R.id.edit://退出登录
				AVUser.logOut();
				DemoHXSDKHelper.getInstance().logout(false, null);
				fanUserInfoDaoImpl.delete();
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.select_header_tv:
				mPickType = 0;
				Intent toSelectPicture = new Intent(Intent.ACTION_PICK);
				toSelectPicture.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request 11 returns a gallery image, which startPhotoZoom then crops under
				// request 33.
				startActivityForResult(toSelectPicture, 11);
				break;
			case R.id.select_bg_tv:
				mPickType = 1;
			    Intent toSetSindgBg = new Intent(SettingActivity.this,SetingBgImageActivity.class);
			    // Request 12 returns the chosen background file path in the "path" extra.
			    startActivityForResult(toSetSindgBg, 12);
				break;
	
			case R.id.gymr_hj:
				Intent intent_to_selected_age = new Intent();
				intent_to_selected_age.setClass(SettingActivity.this, SelectedAgeActivity.class);
				// Request 0 returns the gym choice that fills the gymr_* fields.
				SettingActivity.this.startActivityForResult(intent_to_selected_age, 0);
				break;
			default:
				break;
		}
	}
	/**
	 * The dialog is shown first, and every branch that stops the save hides it. With both images
	 * set, the chain runs: upload ownlogo, the handler stores logo and uploads ownbacklogo, then
	 * the handler stores backlogo and calls updateUser.
	 */
	@Override
	protected void onRightClickAction() {
		super.onRightClickAction();
	    showDialog();
		nick = id_input_tv.getText().toString().trim();
		note = profile_info_tv.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.show(SettingActivity.this, "ID不能为空！");
			hideDialog();
		}else {
			LogUtil.log.d("option", gymr_id+"===gymr_id===="+gymr_name);
			if (gymr_id.equals("")) {
				ToastUtil.show(SettingActivity.this,"健身环境没有选择！");
				hideDialog();
			}else {
				if (HeadUrl.equals("")) {
					if (setingBg.equals("")) {
						updateUser();
					} else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("verifykey", verifykey);
						params.put("var1", "ownbacklogo");
						Log.e("option11111", "ownbacklogo");
						uploadUtil.uploadFile( setingBg, fileKey, Url.UPIMG, params);
						// The handler processes messages on the main thread only after this method
						// returns, so imageType is already set when the upload result is read.
						imageType="ownbacklogo";
					}
				} else {
					imageType = "ownlogo";
					Map<String, String> params = new HashMap<String, String>();
					params.put("verifykey", verifykey);
					params.put("var1", "ownlogo");
					Log.e("option22222", "ownlogo");
					uploadUtil.uploadFile( HeadUrl, fileKey, Url.UPIMG, params);
				}
			}
		}
	}
	/**
	 * Copies the edits into fanuser and posts them. logo and backlogo are copied and sent only
	 * when that image was picked in this session, so the server keeps its existing values
	 * otherwise.
	 */
	public void updateUser(){
		fanuser.setNick(nick);
		fanuser.setUser_id(user_id);
		fanuser.setNote(note);
		fanuser.setSex(sex);
		fanuser.setGym_name(gymr_name);
		fanuser.setGym_id(gymr_id);
		fanuser.setGym_space(gymr_space);
		fanuser.setGym_lat(gymr_lat);
		fanuser.setGym_lng(gymr_lng);
		if (!HeadUrl.equals("")) {
			fanuser.setLogo(logo);
		}
		if (!setingBg.equals("")) {
			fanuser.setBacklogo(backlogo);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Url.UPDATEUSER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject json = new JSONObject(response);
							String result = json.getString("result");
							// Only result "1" counts as success: the stored record is replaced
							// (delete, then insert), MainActivity opens and this screen finishes.
							if (result.equals("1")) {
								ToastUtil.show(SettingActivity.this,"更新个人信息成功");
                                fanUserInfoDaoImpl.delete();
								fanUserInfoDaoImpl.insert(fanuser);
								Intent intent = new Intent(SettingActivity.this,MainActivity.class);
								startActivity(intent);
								SettingActivity.this.finish();
								hideDialog();
							} else {
								hideDialog();
								ToastUtil.show(SettingActivity.this, "更新个人信息失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideDialog();
							ToastUtil.show(SettingActivity.this, "更新个人信息失败，请重试");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
						ToastUtil.show(SettingActivity.this, "更新个人信息失败，请重试");
						Log.e("option", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("nick", nick);
				map.put("note", note);
				map.put("verifykey", verifykey);
				// Gym_id is sent only when a gym name is known; choosing the non-gym option sets
				// the id to "0" but leaves gymr_name as it was.
				if (!gymr_name.equals("")) {
					map.put("Gym_id", gymr_id);
				}
				map.put("sex", sex);
				if (!HeadUrl.equals("")) {
					map.put("logo", logo);
				}
				if (!setingBg.equals("")) {
					map.put("backlogo", backlogo);
				}

				Log.e("option",nick+"+"+note+"+"+gymr_id+"+"+logo+"+"+backlogo);
				return map;
			}
		};
		queue.add(stringRequest);
	}
	/**
	 * "ownlogo" or "ownbacklogo", naming the upload whose result the handler will receive next.
	 */
	private String imageType="";
	
	/**
	 * Runs on the thread that created the activity, which serialises upload results with UI work;
	 * the init and progress messages are received but do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_FILE_DONE:
					// Built only for the debug log at the end of this case.
					String result = "响应码：" + msg.arg1 + "响应信息："
							+ msg.obj + "耗时："
							+ UploadUtil.getRequestTime() + "秒";
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// On success, retValue holds the URL of the uploaded image.
					if (json.getString("result").equals("1")) {
						if (imageType.equals("ownlogo")){
							logo = json.getString("retValue");
							if (setingBg.equals("")) {
									updateUser();
							} else {
									Map<String, String> params = new HashMap<String, String>();
									params.put("verifykey", verifykey);
									params.put("var1", "ownbacklogo");
									uploadUtil.uploadFile( setingBg, fileKey, Url.UPIMG, params);
									imageType = "ownbacklogo";
								}
						} else {
							backlogo = json.getString("retValue");
									updateUser();
								}
					}else {
						ToastUtil.show(SettingActivity.this, "更新个人信息失败，请重试");
						hideDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(SettingActivity.this, "更新个人信息失败，请重试");
					hideDialog();
				}
				Log.d("option", result);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@SuppressLint("NewApi") 
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result (for example, a cancelled picker) is ignored for every request code.
		if (data!=null) {
			switch (requestCode) {
			case 11:
				// 相册选择图片
				Uri uriData = data.getData();
				if (mPickType == 0) {
					startPhotoZoom(uriData);
				} else {
					String url = null;
					String scheme = uriData.getScheme();
					// A content URI is resolved to a file path through the DATA column; any other
					// scheme uses the URI path directly.
					if ("content".equals(scheme)) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor rets = getContentResolver().query(uriData, proj,
								null, null, null);
						if (rets != null && rets.getCount() > 0) {
							rets.moveToFirst();
							url = rets.getString(0);
						}
					}else{
						url = uriData.getPath();
					}
					if (url != null) {
						Bitmap bitmap = decodeBitmap(url);
						top_black_tv.setBackground(new BitmapDrawable(bitmap));
					}
					// Stored even when no path could be resolved.
					mBgUrl = url;
					Log.d("option", mBgUrl+"=======");
				}
				break;
			case 33:
				// 裁剪结果
				setPicToView(data);
				break;
			case 12:
				// Shows the chosen background at once; it is uploaded only when the user saves.
				setingBg = data.getStringExtra("path");
				Bitmap bitmap = decodeBitmap(setingBg);
				top_black_tv.setBackground(new BitmapDrawable(bitmap));
				break;
			case 0:
				if (data != null) {
					gymr_is = data.getStringExtra("gymr_is");
					// "0" means no gym: the id becomes "0" and the label is fixed text. Otherwise
					// id, name, space and coordinates are copied, with coordinates defaulting to
					// 0.
					if (gymr_is.equals("0")) {
						gymr_hj.setText("非健身馆");
						gymr_id = "0";
					}else {
						gymr_id = data.getStringExtra("id");
						gymr_name = data.getStringExtra("name");
						gymr_space = data.getStringExtra("space");
						gymr_lat = data.getDoubleExtra("lat", 0);
						gymr_lng = data.getDoubleExtra("lng", 0);
						gymr_hj.setText(gymr_name);
					}
				} 
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 设置图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Rounds the crop's corners, recycles the original, and writes the result as PNG into
		// userProtFile, creating the folder first. HeadUrl is set only after a successful write;
		// on failure it is cleared, so saving skips the avatar upload.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap userProtNew = extras.getParcelable("data");
			if (userProtNew != null) {
				bitmapUserProt = Utils.GetRoundedCornerBitmap(userProtNew);
				userProtNew.recycle();
				// 保存图片
				if (bitmapUserProt != null) {
					FileOutputStream fos = null;
					File temp = new File(mPath);
					if (!temp.exists()) {
						temp.mkdirs();
					}
					if (userProtFile.exists()) {
						userProtFile.delete();
					}
					try {
						fos = new FileOutputStream(userProtFile);
						// PNG ignores the quality value and keeps the transparent rounded corners.
						bitmapUserProt.compress(Bitmap.CompressFormat.PNG,
								100, fos);
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						HeadUrl = "";
						return;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					HeadUrl = userProtFile.getPath();
					profile_head_iv.setImageBitmap(bitmapUserProt);
					profile_head_iv.setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * 裁剪图片
	 * */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 100x100. return-data makes the bitmap come back in
		// the "data" extra that setPicToView reads, under request 33.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}
	
	/**
	 * Target bounds used to pick the sample size in decodeBitmap.
	 */
	public int DISPLAY_WIDTH = 640;
	public int DISPLAY_HEIGHT = 800;
    /**
     * Decodes in two passes: bounds first, then pixels. The ratios come from integer division, so
     * for 2000x1700, 2000/640=3 and 1700/800=2, giving inSampleSize 3. For 1000x3000 the width
     * ratio is 1, so sampling is skipped because both ratios must exceed 1.
     */
    private Bitmap decodeBitmap(String url){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this fills only outWidth and outHeight and returns no
		// bitmap.
		Bitmap bmp = BitmapFactory.decodeFile(url, op); // 获取尺寸信息
		System.out.println("====>op.outWidth = " + op.outWidth + "  op.outHeight = " + op.outHeight);
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
		// 如果超过指定大小的话就缩小尺寸
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(url, op);
		return bmp;
    }
    
    @Override
    public void onUploadDone(int responseCode, String message) {
    	// Forwards the server reply to the handler, which decides the next upload or the final
    	// profile post.
    	Message msg = Message.obtain();
    	msg.what = UPLOAD_FILE_DONE;
    	msg.arg1 = responseCode;
    	msg.obj = message;
    	handler.sendMessage(msg);
    }
	private void toUploadFile() {
		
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
}

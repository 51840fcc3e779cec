/*
 * Lets the user finish a profile (nickname, sex, gym and avatar) and send it to the server.
 * initView prefills the form from the launching intent and reads verifykey from the single stored
 * FanUser record, so it must run before any click is handled. The avatar goes pick (request 11),
 * then system crop (33), then rounded bitmap, then PNG file, then UploadUtil; upload callbacks
 * post to the handler, which stores the returned address in WXhead. The gym choice comes back from
 * SelectedAgeActivity (request 0). Submitting posts the fields, and on success replaces the stored
 * record and opens MainActivity.
 */
package com.zenrolio.mobile.activity;

import android.annotation.SuppressLint;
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
import com.avos.avoscloud.LogUtil;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.utils.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlenix.lk.ahibernate.util.Utils;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view it wires up and as the upload listener, so UI events
 * and upload events both pass through this one object's fields.
 */
public class SaveUserInfoActivity extends BaseActivity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * 0 means male and 1 means female; it sets the posted sex value ("1" or "2") and which sex
	 * button is drawn as selected.
	 */
	int select = 0;
	String gymr_is = "";
	String gymr_name = "";
	/**
	 * Empty means no gym chosen yet, which blocks submitting; "0" marks the non-gym choice, which
	 * passes the check and is posted as Gym_id.
	 */
	String gymr_id = "";
	String gymr_space = "";
	/**
	 * Starts as the intent's "logo" and is replaced by the upload's returned address; while null,
	 * no logo parameter is sent and the stored logo is left as it was.
	 */
	String WXhead = null;
	String WXtype = "";
	ImageView profile_head_iv;
	String headUrl = "";
	TextView userinfo_next, male_tv, female_tv, gym_name;
	EditText id_input_et;
	RequestQueue queue;
	String nick, user_id;
	FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
	String long_id, verifykey, WXname, WXopenid, WXsex;
	double gymr_lat, gymr_lng;
	private int mPickType = 0;
	private String mBgUrl;
	private View mLayout;
	private Bitmap bitmapUserProt;
	private File userProtFile = null;
	UploadUtil uploadUtil;
	String fileKey = "imgFile";
	/**
	 * Folder for the cropped avatar file; setPicToView creates it if it is missing.
	 */
	private static final String mPath = Environment
			.getExternalStorageDirectory().getPath() + "/dds/";
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	/**
	 * Size bounds that decodeBitmap divides the image size by to choose a sample size.
	 */
	public int DISPLAY_WIDTH = 640;
	public int DISPLAY_HEIGHT = 800;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity; upload
	 * callbacks post here so the field writes happen on that thread. Init and progress messages
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_FILE_DONE:
				// Only logged, never shown to the user.
				String result = "响应码：" + msg.arg1 + "响应信息：" + msg.obj + "耗时："
						+ UploadUtil.getRequestTime() + "秒";
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// Takes the uploaded image's address from "retValue"; the update then sends it as
					// logo. If the response is not valid JSON, headUrl keeps its previous value.
					headUrl = json.getString("retValue");
					WXhead = headUrl;

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(SaveUserInfoActivity.this, "头像上传失败，请重试");
				}
				Log.d("option", result);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		// After the switch, the sex buttons are redrawn from select; the avatar branch and failed
		// checks return early and skip that.
		switch (v.getId()) {
		case R.id.gym_info_tv:
			Intent intent = new Intent(SaveUserInfoActivity.this,
					SelectedAgeActivity.class);
			// Request code 0 is handled by case 0 in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.profile_head_iv:
			// Pick type 0 sends the picked image on to the crop step instead of setting it as the
			// background.
			mPickType = 0;
			Intent intent1;
			// 调用系统的拾取工具
			intent1 = new Intent(Intent.ACTION_PICK);
			// 设置数据类型：图片
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent1, 11);
			return;
		case R.id.male_tv:
			select = 0;
			break;
		case R.id.female_tv:
			select = 1;
			break;
		case R.id.userinfo_next:
			// Assumes the local store holds at least one record; get(0) throws on an empty list.
			List<FanUser> list_user = fanUserInfoDaoImpl.find();
			final FanUser fanuser = list_user.get(0);
			nick = id_input_et.getText().toString();
			LogUtil.log.d("option", gymr_id + "====" + nick);
			if (TextUtils.isEmpty(nick)) {
				id_input_et.setError("请输入昵称");
				return;
			}
			if (gymr_id.equals("")) {
				gym_name.setError("请选择健身环境");
				return;
			}
			fanuser.setNick(nick);
			fanuser.setVerifykey(verifykey);
			fanuser.setUser_id(user_id);
			if (select == 0) {
				fanuser.setSex("1");
			} else {
				fanuser.setSex("2");
			}
			// Gym fields are copied only for a named gym; the non-gym choice clears gymr_name, so
			// the record keeps its stored gym fields.
			if (!gymr_name.equals("")) {
				fanuser.setGym_name(gymr_name);
				fanuser.setGym_id(gymr_id);
				fanuser.setGym_space(gymr_space);
				fanuser.setGym_lat(gymr_lat);
				fanuser.setGym_lng(gymr_lng);
			}
			if (WXhead != null) {
				fanuser.setLogo(WXhead);
			}
			// Volley delivers both callbacks on the main thread, so they can touch views and the
			// DAO directly.
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, Url.UPDATEUSER,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only result "1" counts as success; any other value leaves the
								// screen open with no message.
								if (jsonObject.getString("result").equals("1")) {
									ToastUtil.show(SaveUserInfoActivity.this,
											"更新个人信息成功");
									// Deleting before inserting keeps exactly one stored record,
									// so later find().get(0) reads the updated user.
									fanUserInfoDaoImpl.delete();
									fanUserInfoDaoImpl.insert(fanuser);
									Intent intent = new Intent(
											SaveUserInfoActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil
									.show(SaveUserInfoActivity.this,
											"更新个人信息失败，请重试");
							Log.e("option", error.getMessage(), error);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("nick", nick);
					if (WXhead != null) {
						map.put("logo", WXhead);
					}
					map.put("verifykey", verifykey);
					if (!gymr_id.equals("")) {
						map.put("Gym_id", gymr_id);
					}
					if (select == 0) {
						map.put("sex", "1");
					} else {
						map.put("sex", "2");
					}
					return map;
				}
			};
			queue.add(stringRequest);
			break;
		}
		if (select == 0) {
			male_tv.setBackgroundResource(R.drawable.sex_selected_shape_man);
			female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
		} else {
			male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
			female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result (for example a cancelled pick) is ignored for every request code.
		if (data != null) {
			switch (requestCode) {
			case 11:
				Uri uri;
				uri = data.getData();
				if (mPickType == 0) {
					startPhotoZoom(uri);
				} else {
					// Resolves a file path from either a content URI (via a MediaStore query) or a
					// file URI, decodes it and sets it as the layout background, then keeps the
					// path in mBgUrl.
					String path = null;
					String scheme = uri.getScheme();
					if ("content".equals(scheme)) {
						// 通过 Cursor 查询出图片所对应的文件的绝对路径
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Audio.Media.DATA },
								null, null, null);
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							path = cursor.getString(0);
						}
					} else {
						// 文件路径直接获取
						path = uri.getPath();
					}
					if (path != null) {
						final Bitmap bit = decodeBitmap(path);
						mLayout.setBackground(new BitmapDrawable(bit));
					}
					mBgUrl = path;
				}
				break;
			// A gymr_is of "0" means non-gym: gymr_id becomes "0" and the name is cleared.
			// Otherwise id, name, space and coordinates are copied, and lat and lng default to 0
			// when absent.
			case 0:
				if (data != null) {
					gymr_is = data.getStringExtra("gymr_is");
					if (gymr_is.equals("0")) {
						gym_name.setText("非健身馆");
						gymr_id = "0";
						gymr_name = "";
					} else {
						gymr_id = data.getStringExtra("id");
						gymr_name = data.getStringExtra("name");
						gymr_space = data.getStringExtra("space");
						gymr_name = data.getStringExtra("name");
						gymr_lat = data.getDoubleExtra("lat", 0);
						gymr_lng = data.getDoubleExtra("lng", 0);
						gym_name.setText(data.getStringExtra("name"));
					}
				}
				break;
			// The crop result carries the bitmap itself because the crop intent asked for
			// return-data.
			case 33:
				if (data != null) {
					setPicToView(data);
				}
				break;
			// Any other request code only updates the gym label and leaves the gym fields as they
			// were.
			default:
				if (data != null) {
					gymr_is = data.getStringExtra("gymr_is");
					if (gymr_is.equals("0")) {
						gym_name.setText("非健身馆");
					} else {
						gym_name.setText(data.getStringExtra("name"));
					}
				}
			}
		}
	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_userinfo_save;
	}

	@Override
	protected void initView(View contentView) {
		// The DAO must exist before the stored record is read for verifykey below.
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(SaveUserInfoActivity.this);
		userProtFile = new File(mPath + "aa.jpg");
		queue = Volley.newRequestQueue(this);
		uploadUtil = UploadUtil.getInstance();
		// Registers on the shared UploadUtil instance, so its callbacks reach this activity.
		uploadUtil.setOnUploadProcessListener(this);
		Intent intent = getIntent();
		WXname = intent.getStringExtra("nick");
		user_id = intent.getStringExtra("user_id");
		WXsex = intent.getStringExtra("sex");
		WXhead = intent.getStringExtra("logo");
		List<FanUser> list_user = fanUserInfoDaoImpl.find();
		FanUser fan = list_user.get(0);
		verifykey = fan.getVerifykey();
		WXtype = intent.getStringExtra("type");
		WXopenid = intent.getStringExtra("openid");
		mLayout = findViewById(R.id.layout);
		gym_name = (TextView) findViewById(R.id.gym_info_tv);
		gym_name.setOnClickListener(this);
		userinfo_next = (TextView) findViewById(R.id.userinfo_next);
		userinfo_next.setOnClickListener(this);
		male_tv = (TextView) findViewById(R.id.male_tv);
		male_tv.setOnClickListener(this);
		female_tv = (TextView) findViewById(R.id.female_tv);
		female_tv.setOnClickListener(this);
		id_input_et = (EditText) findViewById(R.id.id_input_et);
		id_input_et.setOnClickListener(this);
		profile_head_iv = (ImageView) findViewById(R.id.profile_head_iv);
		profile_head_iv.setOnClickListener(this);
		if (WXhead != null) {
			ImageLoader.getInstance().displayImage(WXhead, profile_head_iv,
					mContentOptions);
		}
		if (WXname != null) {
			id_input_et.setText(WXname);
		}
		// "1" shows male as selected; any other non-null value selects female and sets select to
		// 1. When null, select stays 0 but neither button is highlighted until a click.
		if (WXsex != null) {
			if (WXsex.equals("1")) {
				male_tv.setBackgroundResource(R.drawable.sex_selected_shape_man);
				female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
			} else {
				male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
				female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
				select = 1;
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {

		// Asks the system crop tool for a square 100x100 result returned in the "data" extra,
		// which setPicToView reads when request 33 comes back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 33);
	}

	/**
	 * Decodes in two passes: the first reads only the size, the second decodes with a sample size.
	 * Sampling happens only when both ratios exceed 1, and the larger one is used. Integer
	 * division happens before ceil: 2000x1800 gives 3 and 2, so inSampleSize is 3; 1300x700 gives
	 * 2 and 0, so the image is not sampled.
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds = true，检查图片大小
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op);
		System.out.println("====>op.outWidth = " + op.outWidth
				+ "  op.outHeight = " + op.outHeight);
		// op.outWidth 和 op.outHeight是读出图片的宽度 高度
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);

		// 如果超出指定大小 则缩小
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(path, op);
		return bmp;
	}

	/**
	 * Rounds the cropped bitmap, writes it to the fixed avatar file, starts the upload with
	 * verifykey and shows the rounded image at once, whatever the upload's outcome.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// 取得裁剪返回的图片
			Bitmap userProtNew = extras.getParcelable("data");
			if (userProtNew != null) {
				bitmapUserProt = Utils.GetRoundedCornerBitmap(userProtNew);
				// 销毁原有的图片
				userProtNew.recycle();

				if (bitmapUserProt != null) {
					File temp = new File(mPath);
					if (!temp.exists()) {
						temp.mkdirs();
					}
					// The same file is reused for every crop, so the old one is removed before
					// writing.
					if (userProtFile.exists()) {
						userProtFile.delete();
					}
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(userProtFile);
						// PNG is lossless, so the quality argument of 100 has no effect on the
						// output.
						bitmapUserProt.compress(Bitmap.CompressFormat.PNG, 100,
								outStream);
						outStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// WXhead keeps its previous value until the upload answers with the server's
					// address.
					String localPath = userProtFile.getPath();
					Log.d("option", localPath);
					if (!localPath.equals("")) {
						final Map<String, String> params = new HashMap<String, String>();
						params.put("verifykey", verifykey);
						/** 上传文件 */
						uploadUtil.uploadFile(localPath, fileKey, Url.UPIMG, params);
					}
					profile_head_iv.setImageBitmap(bitmapUserProt);
					profile_head_iv.setBackgroundDrawable(null);
				}
			}
		}
	}

	private void toUploadFile() {
	}

	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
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
}

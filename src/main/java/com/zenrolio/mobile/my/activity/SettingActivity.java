/*
 * Lets the signed-in user edit their profile: nickname, note, sex, head and background images, and
 * mobile number. onCreate loads values from the CommData user and the ACache store into fields,
 * then copies them into the views. These fields are shared state that the click handlers, the
 * photo upload and the done button all change. Picking an image opens a camera-or-gallery dialog,
 * the base crop activity calls back into onPhotoCropped, and the value returned by the upload is
 * held in logo or backlogo until postInfo sends every field in one user/update request. Changing
 * the mobile number runs its own dialog that sends an SMS code, verifies it, and then posts the
 * new number.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BasePhotoCropActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.crop.CropHelper;
import com.zenrolio.mobile.comm.crop.CropParams;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.CommonDialog;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.home.bean.User;

import java.io.File;

/**
 * Implementing OnClickListener lets initView register this activity as the one handler for the
 * sex, image and mobile views.
 */
public class SettingActivity extends BasePhotoCropActivity implements OnClickListener  {

	private TextView select_header_tv;
	private TextView select_bg_tv;
	private EditText id_input_tv;
	private EditText profile_info_tv;
	private TextView mobile_info_tv;
	private TextView pwd_tv;
	private ImageView iv_background;
	private ImageView iv_head;
	private TextView male_tv;
	private TextView female_tv;
	private String pwd;
	private String nick;
	private String verifykey;
	private String note;
	private String Gym_id;
	private String backlogo;
	private String logo;
	/**
	 * Holds "1" for male or "2" for female once a sex view is clicked. init highlights female for
	 * any other value, null included.
	 */
	private String sex;
	/**
	 * The empty instance created here is replaced in getFromCache before any view reads it.
	 */
	private User user = new User();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The order matters: fields must be loaded and views found before init copies the fields
		// into the views.
		getFromCache();
		initView();
		init();
	}

	private void init() {
		initGoBack();
		setTitle("设置");
		initRightView(R.mipmap.btn_done, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postInfo();
			}
		});
		// Only "1" highlights male, so a user with no sex set sees female highlighted, while sex
		// keeps its loaded value until a click changes it.
		if("1".equals(sex)){
			male_tv.setBackgroundResource(R.drawable.sex_selected_shape);
			female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
		}else {
			male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
			female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
		}
		id_input_tv.setText(nick);
		profile_info_tv.setText(note);
		mobile_info_tv.setText(user.mobile);
		pwd_tv.setText(pwd);
		IRequest.display(iv_background, backlogo);
		IRequest.display(iv_head, logo, R.mipmap.ic_person, R.mipmap.ic_person);
	}

	private void getFromCache() {
		// The password and verifykey come from the ACache store and the rest from the CommData
		// user. verifykey is later sent with the update and change-mobile requests.
		pwd = ACache.get(getCacheDir()).getAsString("password");
		user = CommData.getInstance().getUser();
		nick = user.nick;
		verifykey = ACache.get(getCacheDir()).getAsString("verifykey");
		 note = user.note;
		 Gym_id = user.Gym_id;
		 backlogo = user.backlogo;
		 logo = user.logo;
		 sex = user.sex;
	}

	private void initView() {
		select_header_tv = (TextView) findViewById(R.id.select_header_tv);
		select_bg_tv = (TextView) findViewById(R.id.select_bg_tv);
		id_input_tv = (EditText) findViewById(R.id.id_input_tv);
		profile_info_tv = (EditText) findViewById(R.id.profile_info_tv);
		mobile_info_tv = (TextView) findViewById(R.id.mobile_info_tv);
		pwd_tv = (TextView) findViewById(R.id.pwd_tv);
		iv_background = (ImageView) findViewById(R.id.iv_background);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		male_tv = (TextView) findViewById(R.id.male_tv);
		female_tv = (TextView) findViewById(R.id.female_tv);
		
		select_header_tv.setOnClickListener(this);
		select_bg_tv.setOnClickListener(this);
		mobile_info_tv.setOnClickListener(this);
		male_tv.setOnClickListener(this);
		female_tv.setOnClickListener(this);
	}
	
	private void postInfo() {
		// Only the nickname and note are read back from the views. sex, logo and backlogo are
		// already kept current in fields by the click and upload handlers.
		nick = id_input_tv.getText().toString().trim();
		note = profile_info_tv.getText().toString().trim();
		String url = "https://m.sample-host.example/index.php";
		RequestParams params = new RequestParams();
		params.put("r", "user/update");
		params.put("verifykey", verifykey);
		params.put("nick", nick);
		params.put("note", note);
		params.put("Gym_id", Gym_id);
		params.put("backlogo", backlogo);
		params.put("logo", logo);
		params.put("sex", sex);
		// Age can't be edited on this screen, so the loaded user's value is sent back as it is.
		params.put("age", user.age);	
		IRequest.post(this, url, User.class,params, "更新中", new RequestJsonListener<User>() {

			@Override
			public void requestSuccess(boolean isSuccess, User result,
					String errorMessage) {
				if(isSuccess){
					// The server's User replaces the shared CommData user, so other screens see
					// the update. The fields of this activity are not reloaded from it.
					CommData.getInstance().setUser(result);
				} else {
					showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App
						.context), 0, null);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_tv:
			// Clicking the sex that is already selected does nothing. Otherwise the highlight
			// swaps and sex becomes "1".
			if(!"1".equals(sex)){
				male_tv.setBackgroundResource(R.drawable.sex_selected_shape);
				female_tv.setBackgroundResource(R.drawable.sex_normal_shape);
				sex = "1";
			}
			break;
		case R.id.female_tv:
			if(!"2".equals(sex)){
				female_tv.setBackgroundResource(R.drawable.sex_selected_shape);
				male_tv.setBackgroundResource(R.drawable.sex_normal_shape);
				sex = "2";
			}
			break;
		case R.id.select_header_tv:
			// uploadType decides which image view shows the crop and what var1 the upload sends.
			// It must be set before selectPhoto, because onPhotoCropped reads it later.
			uploadType = "ownlogo";
			selectPhoto();
			break;
		case R.id.select_bg_tv:
			uploadType = "ownbacklogo";
			selectPhoto();
			break;
		case R.id.mobile_info_tv:
			updateMobile();
		}
	}
	
	/**
	 * Shows a bottom dialog with camera, gallery and cancel choices. Each choice builds a new
	 * CropParams with a fresh target path and stores it in mCropParams before starting the
	 * activity, because the base class reads it through getCropParams.
	 */
	public void selectPhoto(){
		final CommonDialog dlg = new CommonDialog(this);
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dialog_style);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.photo_select_dialog);
		RelativeLayout rl_camera = (RelativeLayout) window.findViewById(R.id.rl_camera);
		RelativeLayout rl_phone = (RelativeLayout) window.findViewById(R.id.rl_phone);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		rl_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCroppedFilePath also overwrites filename, which onPhotoCropped uses to find
				// the file to upload.
				CropParams params = new CropParams(getCroppedFilePath());
				mCropParams = params;
                Intent intent = CropHelper.buildCaptureIntent(params.uri);
                // Capture uses request code 128 and gallery uses 129, so the two results can be
                // told apart.
                startActivityForResult(intent, 128);
                dlg.dismiss();
			}
		});
		rl_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CropParams params = new CropParams(getCroppedFilePath());
				mCropParams = params;
                Intent intent = CropHelper.buildCropFromGalleryIntent(params);
                startActivityForResult(intent, 129);
                dlg.dismiss();
			}
		});
		btn_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	 /**
	  * Holds the last name made by getCroppedFilePath. Each new pick overwrites it.
	  */
	 String filename;
	String uploadType;
	
	 private String getCroppedFilePath() {
	  	// The name is "pic" plus the current time in milliseconds plus ".jpg", so each pick gets a
	  	// new file.
	  	filename = "pic"+System.currentTimeMillis()+".jpg";
	    File f = new File(FileUtil.getSdcardPath());
	    // Creates the sdcard directory on first use so the capture or crop has somewhere to write.
	    if (!f.exists()){
	    	f.mkdirs();
	    }
	    return f.toString() + File.separator + filename;
	 }
	
	 private CropParams mCropParams;
	 @Override
	 public CropParams getCropParams() {
	     return mCropParams;
	 }
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Results other than RESULT_OK, such as a cancelled capture, are dropped here and never
		 // reach the crop handling in the base class.
		 if (resultCode == RESULT_OK) {
			 super.onActivityResult(requestCode, resultCode, data);
		 }
	}

	

	@Override
	public void onPhotoCropped(Uri uri) {
		String file =  FileUtil.getSdcardPath()+File.separator+filename;
		if(uploadType.equals("ownlogo")){
			iv_head.setImageBitmap(CropHelper.decodeUriAsBitmap(this, uri));
		}else {
			iv_background.setImageBitmap(CropHelper.decodeUriAsBitmap(this, uri));
		}
		 // The route goes to the RequestParams constructor here, not into an "r" parameter as in
		 // the other requests.
		 RequestParams params = new RequestParams("util/upimg");
         params.put("imgFile", new File(file));
 		params.put("var1", uploadType);
		params.put("var2", "");
		IRequest.post(this, "https://m.sample-host.example/index.php",String.class, params, "更新中", new RequestJsonListener<String>() {
				@Override
				public void requestSuccess(boolean isSuccess, String result,
						String errorMessage) {
					// The returned string becomes logo or backlogo, but it reaches the profile
					// only when the done button later calls postInfo.
					if(isSuccess){
						if (uploadType.equals("ownlogo")) {
							SettingActivity.this.logo = result;
						} else {
							SettingActivity.this.backlogo = result;
						}
					}
				}
				@Override
				public void requestError(VolleyError e) {
					// On a network error the view reloads the image for the current logo or
					// backlogo, replacing the local preview.
					if (uploadType.equals("ownlogo")) {
						IRequest.display(iv_head, logo, R.mipmap.ic_person, R.mipmap.ic_person);
					} else {
						IRequest.display(iv_background, backlogo);
					}
					showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App
							.context), 0, null);
				}
		});
		
	}
	
	/**
	 * Shows the change-number dialog. The tag on et_code records whether the number was edited
	 * since the last focus check, which limits code requests to one per edit.
	 */
	public void updateMobile(){
		 final CommonDialog dlg = new CommonDialog(this);
			dlg.show();
			Window window = dlg.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.bottom_dialog_style);
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setContentView(R.layout.dialog_update_phone);
			RelativeLayout cameraLayout = (RelativeLayout) window.findViewById(R.id.rl_camera);
			final EditText et_phone = (EditText) window.findViewById(R.id.et_phone);
			final EditText et_code = (EditText) window.findViewById(R.id.et_code);
			RelativeLayout phoneLayout = (RelativeLayout) window.findViewById(R.id.rl_phone);
			final TextView selected_ok_tv = (TextView) window.findViewById(R.id.selected_ok_tv);
			et_phone.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any edit to the number sets the tag, and afterTextChanged clears the code
					// already typed so it can't be sent with a different number.
					et_code.setTag(true);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					et_code.setText("");
				}
			});
			et_code.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// the tag is unset until the phone number has been edited
					boolean flag = Boolean.TRUE.equals(v.getTag());
					// When the code field gains focus after an edit, an 11-character number
					// triggers sendCode. Any other length just clears the tag, so no code is sent
					// until the number is edited again.
					if(hasFocus && flag && et_phone.getText().toString().trim().length() == 11){
						v.setTag(false);
						sendCode(et_phone.getText().toString().trim());
					}else if (hasFocus && flag && et_phone.getText().toString().trim().length() != 11 ){
						v.setTag(false);
					}
				}
			});
			
			selected_ok_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phone = et_phone.getText().toString().trim();
					String code = et_code.getText().toString().trim();
					verifyCode(phone,code);
					// The dialog closes at once. verifyCode and postMobile report any failure
					// through toasts on the activity.
					dlg.dismiss();
				}
			});
	}

	/**
	 * Checks the SMS code first. Only on success does postMobile send the number change, carrying
	 * the same code plus verifykey.
	 */
	private void verifyCode(final String phone, final String verify) {
		String url = "https://m.sample-host.example/index.php";
		RequestParams params = new RequestParams();
		params.put("r", "util/verifysms");
		params.put("mobile", phone);
		params.put("verify", verify);
		IRequest.post(this, url, String.class, params, "更新中",
				new RequestJsonListener<String>() {

					@Override
					public void requestSuccess(boolean isSuccess,
							String result, String errorMessage) {
						if(isSuccess){
							postMobile(phone, verify);
							
						} else {
							showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App
								.context), 0, null);
					}
				});
	}
	
	private void postMobile(final String phone, String verify) {
		String url = "https://m.sample-host.example/index.php";
		RequestParams params = new RequestParams();
		params.put("r", "user/changemobile");
		params.put("mobile", phone);
		params.put("verify", verify);
		params.put("verifykey", verifykey);
		IRequest.post(this, url, User.class, params, "更新中",
				new RequestJsonListener<User>() {

					@Override
					public void requestSuccess(boolean isSuccess,
							User result, String errorMessage) {
						if(isSuccess){
							// The label shows the new number, and the returned User is not read.
							mobile_info_tv.setText(phone);
							showTopToast(R.mipmap.ic_pop_ok, null, "手机号码修改成功", 0, null);
						} else {
							showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App
								.context), 0, null);
					}
				});
	}

	/**
	 * Requests an SMS code for the number. Only success shows a toast; a false isSuccess shows
	 * nothing.
	 */
	private void sendCode(String phone) {
		String url = "https://m.sample-host.example/index.php";
		RequestParams params = new RequestParams();
		params.put("r", "util/verifymobile");
		params.put("mobile", phone);
		IRequest.post(this, url, String.class, params, "更新中",
				new RequestJsonListener<String>() {

					@Override
					public void requestSuccess(boolean isSuccess,
							String result, String errorMessage) {
						if(isSuccess){
							showTopToast(R.mipmap.ic_pop_ok, null, "验证码已发送", 0, null);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(e, App
								.context), 0, null);
					}
				});
	}
}

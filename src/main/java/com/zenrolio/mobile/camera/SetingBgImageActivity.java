/*
 * Lets the user pick an image from the gallery, shows a preview and returns its path. The pick
 * button starts ACTION_PICK with request code 11. onActivityResult turns the returned URI into a
 * file path and stores it in mPath. The Done action finishes with RESULT_OK only once mPath is
 * set.
 */
package com.zenrolio.mobile.camera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.BaseActivity;
import com.zenrolio.mobile.utils.ToastUtil;

/**
 * Picks the profile background from the gallery and shows it. Done returns its file path as the
 * "path" extra.
 */
public class SetingBgImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBgIv;
	/**
	 * Stays null until a pick resolves to a path.
	 */
	private String mPath;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_seting_bg;
	}

	@Override
	protected void initView(View contentView) {
		initLeftTv("背景图片", getResources().getDrawable(R.drawable.btn_back));
		initRight(null, getResources().getDrawable(R.drawable.btn_done));
		mBgIv = (ImageView) findViewById(R.id.bg_iv);
		findViewById(R.id.pick_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pick, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes and empty results, so a cancelled pick keeps the previous
		// image.
		if (requestCode != 11 || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		// A file URI's path is used as it is.
		String path = uri.getPath();
		// A content URI is resolved to its file through the media DATA column.
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null) {
				// An empty cursor sets path to null, so nothing is shown or stored; a null cursor
				// keeps uri.getPath().
				path = cursor.moveToFirst() ? cursor.getString(0) : null;
				cursor.close();
			}
		}
		if (path != null) {
			mPath = path;
			mBgIv.setImageURI(Uri.fromFile(new File(path)));
		}
	}

	@Override
	protected void onRightClickAction() {
		if (mPath == null) {
			ToastUtil.show(this, "请选择背景图片");
		} else {
			setResult(RESULT_OK, new Intent().putExtra("path", mPath));
			finish();
		}
	}
}

/*
 * Previews a picture whose file path arrives in the intent's "path" extra, takes a text
 * description and publishes both. initView sizes the decode to the screen width and shows a
 * centred square crop; onActivityResult also handles request 3 with a stored path, request 11 with
 * a picked image and request 33 with a crop result, which replaces the preview. The done button
 * starts publishing behind a progress dialog, and doAction later dismisses it and reports success,
 * which closes the screen, or failure. onResume scans the local album folders each time the screen
 * resumes.
 */
package com.zenrolio.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.LogUtil;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bussiness.DynamicManager;
import com.zenrolio.mobile.utils.ProgressUtil;
import com.zenrolio.mobile.utils.ToastUtil;
import com.linj.FileOperateUtil;
import com.linj.album.view.AlbumViewPager;
import com.linj.imageloader.DisplayImageOptions;
import com.linj.imageloader.ImageLoader;
import com.linj.imageloader.displayer.MatrixBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 *
 */
public class PublishDynamicActivity extends BaseActivity {
	ProgressDialog dialog;
	private EditText mDescribeEt;
	private ImageView mPictureIv;
	private WindowManager mWindowManager;
	private int windowWidth, windowHeight;
	private ProgressDialog pd;

	/**
	 * mPicturePath is set from picked images in onActivityResult; path is the intent's file and
	 * the one that gets published.
	 */
	private String mPicturePath, path;
	String fileKey = "imgFile";

	// album
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private AlbumViewPager mViewPager;

	@Override
	protected int getContentViewResId() {
		return R.layout.publish_dynamic_activity;
	}

	@Override
	protected void initView(View contentView) {
		// init album
		mImageLoader = ImageLoader.getInstance(this);
		// Shows a stub while loading and an error image on failure, caching in memory only.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(false)
				.displayer(new MatrixBitmapDisplayer()).build();
		// init album
		DISPLAY_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		// Square display box: the height equals the width, replacing the 800 defaults before
		// decodeBitmap uses them.
		DISPLAY_HEIGHT = DISPLAY_WIDTH;

		initLeftTv("发图片", getResources().getDrawable(R.drawable.btn_back));
		initRight(null, getResources().getDrawable(R.drawable.btn_done));

		mPictureIv = (ImageView) findViewById(R.id.picture_iv);
		mDescribeEt = (EditText) findViewById(R.id.describe_et);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowWidth = mWindowManager.getDefaultDisplay().getWidth();
		windowHeight = mWindowManager.getDefaultDisplay().getHeight();

		android.widget.LinearLayout.LayoutParams l_Params = new LinearLayout.LayoutParams(windowWidth, windowWidth);// 设置：长宽总是固定成：正方形
		mPictureIv.setLayoutParams(l_Params);
		Intent intent = getIntent();
		if (intent != null) {
			path = intent.getStringExtra("path");
		}
		// decodeBitmap reads DISPLAY_WIDTH and DISPLAY_HEIGHT, so this has to follow their
		// assignment above.
		mPictureIv.setImageBitmap(decodeBitmap(path));

	}

	/**
	 * Lists the .jpg files of folder type 1 under subFolder, sorts them with FileOperateUtil using
	 * false, and logs each path; names containing fileNameFlag are also gathered into a local
	 * list, and a null flag gathers none.
	 */
	public void loadAlbum1(String subFolder, String fileNameFlag) {
		String folderPath = FileOperateUtil.getFolderPath(this, 1, subFolder);
		List<File> files1 = FileOperateUtil.listFiles(folderPath, ".jpg");
		List<File> files = new ArrayList<File>();
		// A null or empty listing leaves files empty, so the loop below does not run.
		if (files1 != null && files1.size() > 0) {
			files.addAll(files1);
		}

		FileOperateUtil.sortList(files, false);
		if (files.size() > 0) {
			List<String> paths = new ArrayList<String>();
			for (File f : files) {

				if (fileNameFlag != null) {
					if (f.getName().contains(fileNameFlag)) {
						files.indexOf(f);
						paths.add(f.getAbsolutePath());
					}
				}
				Log.d("option", f.getAbsolutePath() + "==--000000000====");

			}

		}

	}

	/**
	 * Takes the name of the first file with this suffix in folder type 2 under subFolder, e.g.
	 * "/a/b/x.jpg" gives "x.jpg", and passes it to loadAlbum1 to match .jpg files under "test".
	 */
	public void loadAlbum(final String subFolder, String suffix) {
		String folderPath = FileOperateUtil.getFolderPath(this, 2, subFolder);

		List<File> thumFiles = FileOperateUtil.listFiles(folderPath, suffix);

		new ArrayList<String>();
		if (thumFiles != null && thumFiles.size() > 0) {
			String photoName = thumFiles.get(0).getAbsolutePath();
			String[] photoNames = photoName.split("/");
			photoName = photoNames[photoNames.length - 1];
			loadAlbum1("test", photoName);
		}

	}

	@Override
	protected void onResume() {
		loadAlbum("test", ".jpg");
		super.onResume();
	}

	public int DISPLAY_WIDTH = 800;
	public int DISPLAY_HEIGHT = 800;

	private Bitmap decodeBitmap(String imgPath) {
		Bitmap bitmap = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		bitmap = BitmapFactory.decodeFile(imgPath, op);

		// Both operands are ints, so the division truncates before ceil: 4000x3000 on a 1080-wide
		// screen gives wRatio 3 and hRatio 2, sample size 3; 2000x1000 gives 1 and 0, so it
		// decodes at full size.
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);

		op.inSampleSize = 1;
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		// The sample size stays 1 unless both ratios exceed 1, in which case the larger ratio is
		// used.
		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imgPath, op);
		// The decoded image is cut to a centred square to match the square preview view.
		bitmap = ImageCrop(bitmap);
		return bitmap;

	}

	/**
	 * Keeps the largest centred square: 400x300 gives side 300 with x offset 50; 300x400 gives
	 * side 300 with y offset 50.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
		int retX = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标
		int retY = w > h ? 0 : (h - w) / 2;
		// 下面这句是关键
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == 3) {
			Log.d("wsx", "==mPicturePath = " + mPicturePath);

			Uri uri = Uri.fromFile(new File(mPicturePath));
			if (!TextUtils.isEmpty(mPicturePath)) {
				startPhotoZoom(uri);
			}
		} else if (requestCode == 11) {
			if (intent != null) {
				Uri uri = intent.getData();
				String scheme = uri.getScheme();
				// Content URIs are resolved through the media _data column; other schemes are
				// taken as file paths directly.
				if ("content".equals(scheme)) {
					Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						mPicturePath = cursor.getString(0);
					}
					if (cursor != null) {
						cursor.close();
					}
				} else {
					mPicturePath = uri.getPath();
				}
				if (mPicturePath != null) {
					uri = Uri.fromFile(new File(mPicturePath));
					startPhotoZoom(uri);
				}
			}
		} else if (requestCode == 33) {

			// 判断是否是“裁剪”的action
			if (intent != null) {
				// The bitmap comes back in the "data" extra because startPhotoZoom asked for
				// return-data.
				Bitmap bitmap = (Bitmap) intent.getExtras().getParcelable("data");

				if (bitmap != null) {
					mPictureIv.setImageBitmap(bitmap);

					// Only the view height is reset, to the screen-width square side; the bitmap
					// shown is the crop output.
					mPictureIv.getLayoutParams().height = DISPLAY_HEIGHT;
					mPictureIv.invalidate();
				}
			}
		}
	}

	/**
	 * Launches the system crop action with a 16:15 aspect, a 300x300 output returned inline and
	 * face detection off; its result comes back as request 33.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 15);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 33);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onRightClickAction() {
		// Whitespace-only text counts as empty and only shows a prompt.
		String content = mDescribeEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, "请输入动态内容");
		} else {
			pd = ProgressUtil.showDialog(this, "正在发布......");
			// The file named by path is published, not the cropped preview from onActivityResult.
			DynamicManager.publishDynamic(this, path, content);

		}

	}

	@Override
	public void doAction(Message msg) {
		// Both cases dismiss the dialog opened by onRightClickAction.
		switch (msg.what) {
		case 1:
			ProgressUtil.dismissDialog(pd);
			// arg1 equal to Integer.MAX_VALUE marks success and closes the screen; any other value
			// keeps it open for another try.
			if (msg.arg1 == Integer.MAX_VALUE) {
				ToastUtil.show(PublishDynamicActivity.this, "发布成功");
				LogUtil.log.d("option", "================");

				super.finish();
			} else {
				ToastUtil.show(PublishDynamicActivity.this, "发布失败");
			}

			break;
		case 14:
			ProgressUtil.dismissDialog(pd);
			// Only Integer.MIN_VALUE shows the upload failure toast; other arg1 values just close
			// the dialog.
			if (msg.arg1 == Integer.MIN_VALUE) {
				ToastUtil.show(PublishDynamicActivity.this, "图片上传失败");
			}
			break;
		}
	}

}

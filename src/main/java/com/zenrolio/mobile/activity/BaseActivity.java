package com.zenrolio.mobile.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bussiness.UIAction;
import com.zenrolio.mobile.bussiness.UIHanlder;

/**
 * Template of the screens: a title bar (back text on the left, a centre title, a right button)
 * over the subclass's content view. onCreate inflates getContentViewResId, then calls initView and
 * initData. While the screen exists it receives the UIHanlder messages in doAction.
 */
public abstract class BaseActivity extends Activity implements UIAction {

	/** Options for head and background images. */
	protected DisplayImageOptions mContentOptions;
	private TextView mLeftTv, mCenterTv, mRightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		setContentView(R.layout.activity_base);
		findViewById(R.id.title_layout).setVisibility(isNeedTitle() ? View.VISIBLE : View.GONE);
		mLeftTv = (TextView) findViewById(R.id.left_tv);
		mCenterTv = (TextView) findViewById(R.id.center_tv);
		mRightTv = (TextView) findViewById(R.id.right_tv);
		mLeftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClickAction();
			}
		});
		ViewGroup container = (ViewGroup) findViewById(R.id.base_content_layout);
		View contentView = getLayoutInflater().inflate(getContentViewResId(), container, false);
		container.addView(contentView);
		UIHanlder.getInstancce().registerUIAction(this);
		initView(contentView);
		initData();
	}

	@Override
	protected void onDestroy() {
		UIHanlder.getInstancce().unRegisterUIAction(this);
		super.onDestroy();
	}

	protected abstract int getContentViewResId();

	protected abstract void initView(View contentView);

	protected void initData() {
	}

	/** false hides the title bar. */
	protected boolean isNeedTitle() {
		return true;
	}

	/** The back text; tapping it closes the screen. */
	protected void initLeftTv(String text, Drawable drawable) {
		mLeftTv.setText(text);
		mLeftTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	protected void initCenter(String text, Drawable drawable) {
		mCenterTv.setVisibility(View.VISIBLE);
		mCenterTv.setText(text);
		mCenterTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	/** Shows the right button; tapping it calls onRightClickAction. */
	protected void initRight(String text, Drawable drawable) {
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(text);
		mRightTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	protected void onRightClickAction() {
	}

	/** The screens show and close their own progress dialogs, so the template has none to close. */
	protected void dismissProgressDialog() {
	}

	@Override
	public void doAction(Message msg) {
	}
}

/*
 * Lets the user choose one of two training settings, then confirm. Tapping an option records "1"
 * or "0" and highlights it. Confirming "0" returns that choice at once; confirming "1" opens the
 * map search for a result and passes its data back.
 */
package com.zenrolio.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.PickerView;

public class SelectedAgeActivity extends Activity implements
		View.OnClickListener {

	TextView selected_ok, gymr_yes, gymr_no;
	PickerView minute_pv;
	/**
	 * Stays empty until an option is tapped, and confirming while empty only shows a prompt.
	 */
	String gymr_is = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为activity的时候，不出现标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_gymr_type);

		selected_ok = (TextView) findViewById(R.id.selected_ok_tv);
		selected_ok.setOnClickListener(this);

		gymr_yes = (TextView) findViewById(R.id.gymr_yes);
		gymr_yes.setOnClickListener(this);

		gymr_no = (TextView) findViewById(R.id.gymr_no);
		gymr_no.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 equals Activity.RESULT_CANCELED; only that code from the map search is
		// passed on, and any other code leaves this screen open.
		if (resultCode == 0) {
			setResult(0, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		if (v.equals(selected_ok)) {
			if (gymr_is.equals("")) {
				ToastUtil.show(this,"请选择健身环境");
			}else if (gymr_is.equals("0")) {
				Intent mIntent = new Intent();
				mIntent.putExtra("gymr_is", "0");
				// Returns with the same code 0 as the forwarded search result, so the caller has
				// to read the gymr_is extra to tell the two cases apart.
				setResult(0, mIntent);
				finish();
			}else if (gymr_is.equals("1")) {
				// Request code 0; the result arrives in onActivityResult, which does not check the
				// request code.
				startActivityForResult(
						new Intent(this, MapSearchActivity.class), 0);
			}
		} else if (v.equals(gymr_yes)) {
			gymr_is = "1";
			gymr_yes.setBackgroundResource(R.drawable.orange_gymr_bg);
			gymr_no.setBackgroundResource(R.drawable.grayness_gymr_bg);
		} else if (v.equals(gymr_no)) {
			gymr_is = "0";
			gymr_no.setBackgroundResource(R.drawable.orange_gymr_bg);
			gymr_yes.setBackgroundResource(R.drawable.grayness_gymr_bg);
		}

	}
}

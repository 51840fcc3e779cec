package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds gyms by name, nearest to the phone first. Tapping one returns it with result code 0:
 * gymr_is "1", id, name, space (its address), lat and lng.
 */
public class MapSearchActivity extends BaseActivity implements BDLocationListener,
		AdapterView.OnItemClickListener {

	private EditText mSearchEt;
	private ListView mGymLv;
	private LocationClient mLocClient;
	private BDLocation mLocation;
	private JSONArray mGyms = new JSONArray();
	RequestQueue queue;
	String verifykey;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_map_search;
	}

	@Override
	protected void initView(View contentView) {
		initLeftTv("搜索健身房", getResources().getDrawable(R.drawable.btn_back));
		initRight(null, getResources().getDrawable(R.drawable.btn_search));
		mSearchEt = (EditText) findViewById(R.id.search_et);
		mGymLv = (ListView) findViewById(R.id.gym_lv);
		mGymLv.setOnItemClickListener(this);
		queue = Volley.newRequestQueue(this);
		verifykey = new FanUserInfoDaoImpl(this).find().get(0).getVerifykey();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocation = location;
	}

	/**
	 * Without a fix the server measures from the position it has for the user.
	 */
	@Override
	protected void onRightClickAction() {
		String url;
		try {
			url = Url.GYMSEARCH + "&name=" + URLEncoder.encode(mSearchEt.getText().toString().trim(), "UTF-8")
					+ "&verifykey=" + verifykey;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (mLocation != null) {
			url += "&lat=" + mLocation.getLatitude() + "&lng=" + mLocation.getLongitude();
		}
		queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (!json.getString("result").equals("1")) {
						ToastUtil.show(MapSearchActivity.this, json.optString("message"));
						return;
					}
					mGyms = json.getJSONArray("items");
					List<String> rows = new ArrayList<String>();
					for (int i = 0; i < mGyms.length(); i++) {
						JSONObject gym = mGyms.getJSONObject(i);
						rows.add(gym.getString("name") + "\n距离" + gym.getString("distance") + "m  " + gym.optString("addr"));
					}
					mGymLv.setAdapter(new android.widget.ArrayAdapter<String>(MapSearchActivity.this,
							android.R.layout.simple_list_item_1, rows));
					if (rows.isEmpty()) {
						ToastUtil.show(MapSearchActivity.this, "没有找到健身房");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MapSearchActivity.this, "搜索健身房失败，请重试");
				Log.e("option", error.getMessage(), error);
			}
		}));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject gym = mGyms.optJSONObject(position);
		Intent data = new Intent();
		data.putExtra("gymr_is", "1");
		data.putExtra("id", gym.optString("gym_id"));
		data.putExtra("name", gym.optString("name"));
		data.putExtra("space", gym.optString("addr"));
		data.putExtra("lat", gym.optDouble("lat"));
		data.putExtra("lng", gym.optDouble("lng"));
		setResult(0, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		queue.stop();
		super.onDestroy();
	}
}

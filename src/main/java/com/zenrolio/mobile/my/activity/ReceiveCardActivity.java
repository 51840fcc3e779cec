/*
 * Fitness-card claim screen showing the verify_code from the PersonCardBean passed as
 * "personCard", plus a QR image. A QR cached for the current user id is shown at once;
 * createQRCode then always asks the wwei.cn service for a new one. On status "1", the new QR is
 * cached under the same key and displayed over the old one.
 */
package com.zenrolio.mobile.my.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.MD5Util;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.QRCode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取健身卡
 */
public class ReceiveCardActivity extends BaseActivity {
	private PersonCardBean personCardBean;
	private ImageView qrCodeView;
	private TextView tv_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_receive_card);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		personCardBean = (PersonCardBean) getIntent().getSerializableExtra(
				"personCard");
		setTitle("领取健身卡");
		initGoBack();
		qrCodeView = (ImageView) findViewById(R.id.iv_rq_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setText(personCardBean.verify_code);
		// 查询一次缓存
		QRCode qrCode = (QRCode) ACache.get(this).getAsObject(
				"qr.code" + CommData.getInstance().getMyId());
		// The key is "qr.code" plus the user id, so each account keeps its own QR.
		if (qrCode != null) {
			IRequest.display(qrCodeView, qrCode.qr_filepath);
		}
		createQRCode();
	}

	/**
	 * 生成二维码
	 */
	private void createQRCode() {
		String url = "http://api.wwei.cn/wwei.html";
		String uid = CommData.getInstance().getMyId();
		// The encoded data is a download link carrying the uid and MD5Util.mmd5 of that uid, sent
		// with an apikey and a logo URL.
		RequestParams params = new RequestParams(Request.Method.POST);
		// data
		params.put("data", "https://m.fitapp.example/index.php?r=site/dl&ruid="
				+ uid + "&rkey=" + MD5Util.mmd5(uid));
		// apiKey
		params.put("apikey", "YOUR_WWEI_API_KEY");
		// logo
		params.put("logo", "http://cdn.fitapp.example/logo80px.png");
		IRequest.post(App.context, url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) throws JSONException {
				JSONObject jsonObject = new JSONObject(json);
				// Only status "1" is handled; Gson parses the "data" field into QRCode, and its
				// qr_filepath is displayed.
				if (jsonObject.optString("status").equals("1")) {
					Gson gson = new Gson();
					QRCode qr = gson.fromJson(jsonObject.optString("data"),
							QRCode.class);
					ACache.get(ReceiveCardActivity.this).put(
							"qr.code" + CommData.getInstance().getMyId(), qr);
					IRequest.display(qrCodeView, qr.qr_filepath);
				}
			}

			// Errors are ignored, so any cached QR stays on screen.
			@Override
			public void requestError(VolleyError e) {
			}

		});
	}
}

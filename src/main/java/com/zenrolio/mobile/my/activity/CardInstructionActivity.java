/*
 * Shows a card's introduction page from the PersonCardBean passed under "personCard". The bean
 * supplies the title, order number, purchase date, image and text, and a WebView loads the product
 * content page for its prod_id. The customer-service number is fetched asynchronously, shown
 * underlined and dialed on tap. setData uses pay_status to decide whether the collect-card row is
 * active, hidden or shown as done, and an active row hands the same bean to ReceiveCardActivity.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.SystemParams;

/**
 * 会员卡介绍
 */
public class CardInstructionActivity extends BaseActivity {
    private PersonCardBean personCardBean;
    private LinearLayout ll_bound_gym;
    private TextView tv_instruction;
    private TextView tv_service_phone;
    private WebView wv_instruction;
    private CircleImageView iv_person;
    private TextView tv_name;
    private TextView tv_age;
    private ImageView iv_order_card;
    private LinearLayout ll_bottom_login;
    private String phone;
    private TextView tv_card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_instruction);
        initView();
    }

    private void initView() {
        // The extra must be present, because prod_title is read from it immediately for the screen
        // title.
        personCardBean = (PersonCardBean) getIntent().getSerializableExtra("personCard");
        setTitle(personCardBean.prod_title);
        initGoBack();
        iv_person = (CircleImageView) findViewById(R.id.iv_person);
        iv_order_card = (ImageView) findViewById(R.id.iv_order_card);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_card = (TextView) findViewById(R.id.tv_card);
        ll_bottom_login = (LinearLayout) findViewById(R.id.ll_bottom_login);
        ll_bound_gym = (LinearLayout) findViewById(R.id.ll_bound_gym);
        tv_instruction = (TextView) findViewById(R.id.tv_instruction);
        wv_instruction = (WebView) findViewById(R.id.wv_instruction);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        // setFlags sets the paint's flags to just the underline flag, so any other flags already
        // on that paint are cleared.
        tv_service_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建拨号的意图
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                //开启意图
                startActivity(intent);
            }
        });
        //绑定场馆
        ll_bound_gym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the row clickable, but setData runs afterwards. It
                // turns clicking off for status "8" and hides the row for anything other than "1"
                // or "8", so only status "1" reaches this handler.
                Intent intent = new Intent();
                intent.putExtra("personCard", personCardBean);
                intentActivity(ReceiveCardActivity.class,intent);
            }
        });
        //客服电话
        new UserApi().getSystemParams(new OnDataListener<SystemParams>() {
            @Override
            public void onData(boolean isSuccess, SystemParams data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // The number is kept for the dial intent and also written into the underlined
                    // text view.
                    phone = data.kf_phone;
                    tv_service_phone.setText(phone);
                } else {
                    showTopToast(R.mipmap.ic_pop_error, errorReason, null, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, code, null, 0, null);
            }
        });
        //加载网页
        wv_instruction.setBackgroundColor(getResources().getColor(R.color.white));
        WebSettings settings = wv_instruction.getSettings();
        // SINGLE_COLUMN asks the WebView to lay content out in one column the width of the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is selected by appending prod_id as the id query parameter.
        wv_instruction.loadUrl("https://m.fitness-shop.example/index.php?r=product/content&id=" + personCardBean.prod_id);
        setData();
    }


    private void setData() {
        // The header hides the avatar and login bar, shows the card image, and reuses the name and
        // age fields for the order number and purchase date.
        iv_person.setVisibility(View.GONE);
        iv_order_card.setVisibility(View.VISIBLE);
        IRequest.display(iv_order_card, personCardBean.prod_img);
        ll_bottom_login.setVisibility(View.GONE);
        tv_name.setText("订单号:" + personCardBean.order_no);
        tv_age.setText("购买日期:" + TimeUtils.getDateTime(personCardBean.date_created));
        // Calling equals on the literal also handles a null status, which lands in the final
        // branch. For example, "1" shows "取卡" with the active selector, "8" shows "已取卡" with the
        // inactive selector and no clicks, and "0" or "10" hide the row.
        if ("1".equals(personCardBean.pay_status)) {
            tv_card.setText("取卡");
            ll_bound_gym.setBackgroundResource(R.drawable.selector_attention);
            ll_bound_gym.setClickable(true);
        } else if ("8".equals(personCardBean.pay_status)) {
            tv_card.setText("已取卡");
            ll_bound_gym.setBackgroundResource(R.drawable.selector_disattention);
            ll_bound_gym.setClickable(false);
        } else {
            ll_bound_gym.setVisibility(View.GONE);
        }
        tv_instruction.setText(personCardBean.prod_content);
    }
}

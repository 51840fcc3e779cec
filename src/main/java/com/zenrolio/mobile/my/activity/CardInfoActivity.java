/*
 * Shows one membership-card order, taken either whole from a serialized PersonCardBean under
 * "personCard" or, when a non-empty "order.id" extra is present, fetched by id through UserApi. In
 * both paths setData copies the bean's fields into the views, and it is called only after
 * personCardBean has been assigned. A separate getSystemParams request fills the customer-service
 * number that the contact row dials with ACTION_CALL. The card row forwards the current bean to
 * CardInstructionActivity.
 */
package com.zenrolio.mobile.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.SystemParams;

/**
 * 会员卡详情
 */
public class CardInfoActivity extends BaseActivity {

    /**
     * Holds the order on screen: first the intent extra, then the server copy once a fetch by id
     * succeeds.
     */
    private PersonCardBean personCardBean;
    private TextView tv_status;
    private TextView tv_order_num;
    private TextView tv_order_date;
    private TextView tv_card_name;
    private TextView tv_price;
    private TextView tv_current_price;
    private TextView tv_card_num;
    private TextView tv_gym_name;
    private RelativeLayout rl_card_info;
    private RelativeLayout rl_card_contact;
    private UserApi api;
    /**
     * A non-empty value selects the server fetch path in initView instead of the serialized bean.
     */
    private String order_id;
    private ImageView iv_card;
    /**
     * Customer-service number, filled asynchronously by the getSystemParams callback and read when
     * the contact row is tapped.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardinfo);
        initView();
    }

    private void initView() {
        setTitle("订单详情");
        initGoBack();
        personCardBean = (PersonCardBean) getIntent().getSerializableExtra("personCard");
        order_id = getIntent().getStringExtra("order.id");
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_gym_name = (TextView) findViewById(R.id.tv_gym_name);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        rl_card_info = (RelativeLayout) findViewById(R.id.rl_card_info);
        rl_card_contact = (RelativeLayout) findViewById(R.id.rl_card_contact);
        // Reads personCardBean at click time, so after a successful fetch the fetched copy is the
        // one forwarded.
        rl_card_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("personCard", personCardBean);
                intentActivity(CardInstructionActivity.class,intent);
            }
        });
        rl_card_contact.setOnClickListener(new View.OnClickListener() {//联系客服
            @Override
            public void onClick(View v) {
                //创建拨号的意图
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                //开启意图
                startActivity(intent);
            }
        });
        // An order id wins over the serialized bean; with no id, the bean from the extra is shown
        // at once.
        if (order_id != null && !TextUtils.isEmpty(order_id)) {
            getOrderInfo();
        } else {
            setData();
        }
        //客服电话
        new UserApi().getSystemParams(new OnDataListener<SystemParams>() {
            @Override
            public void onData(boolean isSuccess, SystemParams data, int errorCode, String errorReason) {
                if (isSuccess) {
                    phone = data.kf_phone;
                } else {
                    showTopToast(R.mipmap.ic_pop_error, errorReason, null, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, code, null, 0, null);
            }
        });
    }

    /**
     * Only a successful result is shown; on isSuccess false or onError nothing is done, and the
     * views keep their layout contents.
     */
    private void getOrderInfo() {
        api = new UserApi();
        // The listener is registered on this UserApi instance before getPersonCard is called, so
        // the result reaches it.
        api.setOnPersonCardListener(new OnDataListener<PersonCardBean>() {
            @Override
            public void onData(boolean isSuccess, PersonCardBean data, int errorCode, String errorReason) {
                if (isSuccess) {
                    personCardBean = data;
                    setData();
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        api.getPersonCard(order_id);
    }

    /**
     * Shows the unit price with the quantity as "X" plus buy_num, e.g. "¥99" and "X2", and shows
     * amount in the current-price field.
     */
    private void setData() {
        IRequest.display(iv_card, personCardBean.prod_img);
        tv_status.setText(payStatus(personCardBean.pay_status));
        tv_order_num.setText("订单编号:" + personCardBean.order_no);
        tv_order_date.setText(TimeUtils.getDateTime(personCardBean.date_created));
        tv_card_name.setText(personCardBean.prod_title);
        tv_price.setText("¥" + personCardBean.prod_price);
        tv_card_num.setText("X" + personCardBean.buy_num);
        tv_current_price.setText("¥" + personCardBean.amount);
        tv_gym_name.setText(personCardBean.gym_name);
    }

    /**
     * Maps the status string to a label: "0" unpaid, "1" paid, "9" refund pending, "10" refunded,
     * "8" card collected, "20" instalment pending, "21" instalment rejected. Any other value, e.g.
     * "22", falls through to instalment accepted. pay_status must be non-null because equals is
     * called on it.
     */
    private String payStatus(String pay_status) {
        return (pay_status.equals("0") ? "未付款 " :
                pay_status.equals("1") ? "已付款" :
                    pay_status.equals("9") ? "申请退款处理中" :
                            pay_status.equals("10") ? "已退款"  :
                                pay_status.equals("8") ? "已取卡" :
                                    pay_status.equals("20") ? "分期支付申请处理中" :
                                            pay_status.equals("21") ? "分期支付驳回" :
                                                    "分期支付已成功接受");
    }
}

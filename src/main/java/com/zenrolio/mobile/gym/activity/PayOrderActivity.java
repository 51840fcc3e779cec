/*
 * onCreate starts two independent lookups. The coupon lookup may replace the no-coupon state set
 * first, and the system-params lookup supplies the instalment URL. setTicket keeps ticket and
 * amount in step, and createOrder sends whatever they hold when tapped, so a submit made before
 * the coupon arrives goes without it. A successful direct order and a RESULT_OK from the web view
 * both end in ordered.
 */
package com.zenrolio.mobile.gym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CustomWebView;
import com.zenrolio.mobile.comm.api.MallApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.gym.bean.DiscountTicket;
import com.zenrolio.mobile.gym.bean.GymCard;
import com.zenrolio.mobile.gym.bean.OrderInfo;
import com.zenrolio.mobile.my.activity.PersonCardActivity;
import com.zenrolio.mobile.my.bean.SystemParams;

import java.math.BigDecimal;

/**
 * 确认订单: the card picked on the gym page ("gym.card"), its price, the best coupon the server
 * finds for it and the amount left to pay. Submitting creates the order. The app has no payment
 * channel, so the order stays unpaid ("待支付") and the screen offers the card list instead.
 * 分期付款 opens the instalment form (util/params fenqi_url) in CustomWebView, whose page submits the order.
 */
public class PayOrderActivity extends BaseActivity {
    private GymCard card;
    /**
     * The coupon that goes with the order; null when the server finds none.
     */
    private DiscountTicket ticket;
    private String amount;
    private String fenqiUrl;
    private TextView quanTv, amountTv, submitTv;
    private MallApi mallApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setTitle("确认订单");
        initGoBack();
        // The card extra is required, since its fields are read right away.
        card = (GymCard) getIntent().getSerializableExtra("gym.card");
        IRequest.display((ImageView) findViewById(R.id.iv_card), card.image);
        ((TextView) findViewById(R.id.tv_card_name)).setText(card.title);
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + card.price);
        quanTv = (TextView) findViewById(R.id.tv_quan);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        // Shows the full price and no coupon until the lookup answers.
        setTicket(null);

        mallApi = new MallApi();
        mallApi.getDiscountTicket(card.prod_id, new OnDataListener<DiscountTicket>() {
            @Override
            public void onData(boolean isSuccess, DiscountTicket data, int errorCode, String errorReason) {
                // Only a coupon with a non-empty value is applied. Failures and errors leave the
                // no-coupon state without a message.
                if (isSuccess && data != null && !TextUtils.isEmpty(data.quan_value)) {
                    setTicket(data);
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        new UserApi().getSystemParams(new OnDataListener<SystemParams>() {
            @Override
            public void onData(boolean isSuccess, SystemParams data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // If this fails, fenqiUrl stays null and tapping 分期付款 does nothing.
                    fenqiUrl = data.fenqi_url;
                }
            }

            @Override
            public void onError(String code) {

            }
        });
        findViewById(R.id.tv_fenqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(fenqiUrl)) {
                    Intent intent = new Intent(PayOrderActivity.this, CustomWebView.class);
                    // The web view receives the URL under r, plus the card. Only RESULT_OK is
                    // acted on when it returns.
                    intent.putExtra("r", fenqiUrl);
                    intent.putExtra("card", card);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the returned intent's broadcast extra becomes the dialog text.
            ordered(data.getStringExtra("broadcast"));
        }
    }

    /**
     * The amount is the card price less the coupon's value, never below 0.
     */
    private void setTicket(DiscountTicket ticket) {
        this.ticket = ticket;
        // price and quan_value must be decimal strings. For example "199.00" less "50" gives
        // "149.00", while a coupon of 300 goes to -101.00 and max turns that into "0".
        BigDecimal pay = new BigDecimal(card.price);
        if (ticket == null) {
            quanTv.setText("无可用优惠券");
        } else {
            quanTv.setText("-￥" + ticket.quan_value);
            pay = pay.subtract(new BigDecimal(ticket.quan_value)).max(BigDecimal.ZERO);
        }
        amount = pay.toPlainString();
        amountTv.setText("￥" + amount);
    }

    private void createOrder() {
        // Without a coupon, empty strings go in place of the coupon id and value.
        mallApi.createOrder(this, card.prod_id, card.price, "1", amount, ticket == null ? "" : ticket.quan_id,
                ticket == null ? "" : ticket.quan_value, "", "", new OnDataListener<OrderInfo>() {
                    @Override
                    public void onData(boolean isSuccess, OrderInfo data, int errorCode, String errorReason) {
                        if (isSuccess) {
                            ordered("订单已创建，待支付");
                        } else {
                            // The server's reason is shown as the toast title.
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
     * The order exists and is unpaid: no more submits; the dialog leads to the card list.
     */
    private void ordered(String text) {
        // Disabling submit keeps this screen from creating a second order for the same card.
        submitTv.setEnabled(false);
        final DialogRemind dialog = new DialogRemind(this);
        dialog.initParams(R.mipmap.ic_pop_ok, text, new DialogParams("查看我的健身卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intentActivity(PersonCardActivity.class, true);
            }
        }));
        dialog.show();
    }
}

/*
 * Binds a RecyclerView list of purchased cards followed by coupons, using one row layout for both.
 * The item count is the sum of the two lists, and onBindViewHolder splits each position between
 * them. Card rows get a title, a remote or placeholder image, a payment status label from
 * payStatus, and a tappable info view that passes the card to the listener set through
 * setOnItemClickListener. Coupon rows hide that view and show the coupon content instead. Both
 * lists are stored as given, not copied.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.my.bean.PersonCardBean;
import com.zenrolio.mobile.my.bean.QuanBean;

import java.util.List;

public class PersonCardAdapter extends RecyclerView.Adapter<PersonCardAdapter.ViewHolder> implements BaseConfig, View.OnClickListener {
    private Context context;
    private List<PersonCardBean> personCardBeans;
    private List<QuanBean> quanBeans;

    public PersonCardAdapter(Context context, List<PersonCardBean> personCardBeans, List<QuanBean> quanBeans) {
        this.personCardBeans = personCardBeans;
        this.quanBeans = quanBeans;
        this.context = context;
    }

    /**
     * Holds the row views. Its fields stay null unless the item view carries tag 0, so every
     * holder used for binding must come from onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_time, tv_card_info;
        private ImageView iv_card;
        private RelativeLayout rl_person_card;
        private View v_leave;

        public ViewHolder(View itemView) {
            super(itemView);
            // Tag 0 is set in onCreateViewHolder for views inflated from item_card
            if (itemView.getTag() != null && ((int) itemView.getTag()) == 0) {
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_card_info = (TextView) itemView.findViewById(R.id.tv_card_info);
                iv_card = (ImageView) itemView.findViewById(R.id.iv_card);
                rl_person_card = (RelativeLayout) itemView.findViewById(R.id.rl_person_card);
                v_leave = itemView.findViewById(R.id.v_leave);
            }

        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item_card layout. attachToRoot is false because
        // RecyclerView adds the row itself.
        View sView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        // Without this tag the ViewHolder constructor skips its view lookups, and binding would
        // then hit null fields.
        sView.setTag(0);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Cards come first, coupons follow after them
        if (position < personCardBeans.size()) {
            holder.v_leave.setVisibility(View.GONE);
            holder.tv_name.setText(personCardBeans.get(position).prod_title);
            // The image URL is also stored as the view's tag. A null or empty URL sends the row to
            // the gray-background branch.
            holder.iv_card.setTag(personCardBeans.get(position).prod_img);
            // Resetting to the placeholder first keeps a recycled row from showing the previous
            // row's image when no URL is loaded.
            holder.iv_card.setImageResource(R.mipmap.ic_quan_200);
            if ((holder.iv_card.getTag() != null) && !TextUtils.isEmpty(personCardBeans.get(position).prod_img)) {
                IRequest.display(holder.iv_card, personCardBeans.get(position).prod_img);
            } else {
                holder.iv_card.setBackgroundResource(R.color.line_gray);
            }
            holder.tv_time.setText(payStatus(personCardBeans.get(position).pay_status));
            holder.tv_card_info.setVisibility(View.VISIBLE);
            // A new listener replaces the one from any earlier bind, and it captures the position
            // passed to this bind.
            holder.tv_card_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(personCardBeans.get(position));
                    }
                }
            });
        } else {
            // Only the first coupon row shows v_leave, separating it from the cards. For example,
            // with 2 cards and 3 coupons, position 2 maps to coupon 0 and shows it, while
            // positions 3 and 4 map to coupons 1 and 2 and hide it.
            if (position == personCardBeans.size()) {
                holder.v_leave.setVisibility(View.VISIBLE);
            } else {
                holder.v_leave.setVisibility(View.GONE);
            }

            holder.tv_name.setText("优惠券");
            holder.tv_card_info.setVisibility(View.GONE);
            // position - personCardBeans.size() is the coupon index, from 0 to quanBeans.size()-1,
            // because getItemCount bounds the positions.
            holder.tv_time.setText(quanBeans.get(position - personCardBeans.size()).content);
            holder.iv_card.setImageResource(R.mipmap.ic_quan_200);
            // An empty img picks a bundled image by exact match on the value string, for example
            // "100.00"; any other value keeps the placeholder set just above. A non-empty img is
            // loaded from its URL instead.
            if (quanBeans.get(position - personCardBeans.size()).img.equals("")) {
                if (quanBeans.get(position - personCardBeans.size()).value.equals("200.00")) {
                    holder.iv_card.setBackgroundResource(R.mipmap.ic_quan_200);
                } else if (quanBeans.get(position - personCardBeans.size()).value.equals("100.00")) {
                    holder.iv_card.setImageResource(R.mipmap.ic_quan_100);
                } else if (quanBeans.get(position - personCardBeans.size()).value.equals("300.00")) {
                    holder.iv_card.setImageResource(R.mipmap.ic_quan_300);

                } else if (quanBeans.get(position - personCardBeans.size()).value.equals("50.00")) {
                    holder.iv_card.setImageResource(R.mipmap.ic_quan_50);
                }
            } else {
                IRequest.display(holder.iv_card, quanBeans.get(position - personCardBeans.size()).img);
            }

        }
    }

    /**
     * Maps the codes "0", "1", "9", "10", "8", "20" and "21" to their own fixed labels by exact
     * string match. Any other code gets the last label.
     */
    private String payStatus(String pay_status) {
        return pay_status.equals("0") ? "未付款 " : pay_status.equals("1") ? "已付款" : pay_status.equals("9") ? "申请退款处理中" : pay_status.equals("10") ? "已退款" : pay_status.equals("8") ? "已取卡" : pay_status.equals("20") ? "分期支付申请处理中" : pay_status.equals("21") ? "分期支付驳回" : "分期支付已成功接受";
    }


    @Override
    public int getItemCount() {
        // For example, 2 cards and 3 coupons give 5 rows.
        return personCardBeans.size() + quanBeans.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the card whose info view was tapped; coupon rows never call it.
     */
    public interface OnItemClickListener {
        void onItemClick(PersonCardBean bean);
    }

    /**
     * Optional; while it is null, taps on a card's info view do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Binds a list of ActiveBean records into item_activity rows: each row shows a type label, the
 * creation time, a state label coloured by the expired flag, and a strip of participant avatars
 * ending in a count text. init runs once from the constructor and builds one LayoutParams from the
 * screen width, and every avatar and count view created during binding reuses it. A row tap passes
 * the row's yue_id, creator, expired flag and yuetype to the listener set through
 * setOnItemClickListener. With no listener set, taps do nothing.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.my.bean.ActiveBean;
import com.zenrolio.mobile.my.bean.Creator;

import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ViewHolder> implements BaseConfig, View.OnClickListener {
    private List<ActiveBean> activeBeans;
    private Context context;
    /**
     * Shared size for every avatar and count view in the strip; it is built once in init, so it is
     * not refreshed if the screen width changes later.
     */
    private LinearLayout.LayoutParams params;

    public ActiveAdapter(Context context, List<ActiveBean> activeBeans) {
        this.context = context;
        this.activeBeans = activeBeans;
        init();
    }

    private void init() {
        int width = DisplayUtil.getScreenWidth(context);
        // Square side is one eleventh of the screen width by integer division, e.g. a 1080 px wide
        // screen gives 1080 / 11 = 98 px; setMargins takes pixels, so the 10 is 10 px on any
        // density.
        params = new LinearLayout.LayoutParams(width / 11, width / 11);
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;
    }

    public interface OnItemClickListener {
        /**
         * Values are read from the list entry at the tapped position at the moment of the tap, not
         * when the row was bound.
         */
        void onItemClick(String id, Creator creator, boolean isOver, String type);
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView = mInflater.inflate(R.layout.item_activity, parent, false);
        // Tag 0 is what makes the ViewHolder constructor look up the child views; a view without
        // it would get a holder whose fields stay null.
        sView.setTag(0);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the exact string "0" selects the first label; any other yuetype, including null,
        // gets the second.
        if ("0".equals(activeBeans.get(position).yuetype)) {
            holder.tv_yue_name.setText("约健身");
        } else {
            holder.tv_yue_name.setText("约跑步");
        }
        holder.tv_yue_time.setText(TimeUtils.getDateTime(activeBeans.get(position).date_created));

        // Both branches set text and colour, because a recycled holder keeps whatever the previous
        // row left there.
        if (activeBeans.get(position).expired) {
            holder.tv_yue_active.setText("已结束");
            holder.tv_yue_active.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tv_yue_active.setText("进行中");
            holder.tv_yue_active.setTextColor(context.getResources().getColor(R.color.orange));
        }

        // A new listener replaces the old one on each bind; it captures position, so it reads
        // whichever entry sits at that index when tapped.
        holder.rl_yue_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(activeBeans.get(position).yue_id, activeBeans.get(position).creator, activeBeans.get(position).expired, activeBeans.get(position).yuetype);
                }
            }
        });

        // Cleared first because a recycled holder still holds the avatars of the row it showed
        // before. Rows with an empty users list stay empty.
        holder.ll_users.removeAllViews();
        if (activeBeans.get(position).users.size() > 0) {
            // Caps the strip at eight avatars: a list of 12 users draws 8, a list of 5 draws 5.
            int index = 8;
            if (activeBeans.get(position).users.size() <= 8) {
                index = activeBeans.get(position).users.size();
            }

            for (int i = 0; i < index; i++) {
                CircleImageView cv = new CircleImageView(context);
                cv.setLayoutParams(params);
                IRequest.displayAvatar(cv, activeBeans.get(position).users.get(i).logo);
                holder.ll_users.addView(cv);
            }

            // The count view is appended after the avatars with the same square params, so it sits
            // as the last cell in the strip and shows count_users as given, not the number of
            // avatars drawn.
            TextView tv = (TextView) View.inflate(context, R.layout.tv_liked_num, null);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setText(activeBeans.get(position).count_users);
            holder.ll_users.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return activeBeans.size();
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_yue_name;
        private TextView tv_yue_time;
        private TextView tv_yue_active;
        private RelativeLayout rl_yue_item;
        private LinearLayout ll_users;//约Logo集合

        public ViewHolder(View itemView) {
            super(itemView);
            // Field lookups run only for views carrying the integer tag 0 set in
            // onCreateViewHolder.
            if (itemView.getTag() != null && (Integer) itemView.getTag() == 0) {
                tv_yue_name = (TextView) itemView.findViewById(R.id.tv_yue_name);
                tv_yue_time = (TextView) itemView.findViewById(R.id.tv_yue_time);
                tv_yue_active = (TextView) itemView.findViewById(R.id.tv_yue_active);
                rl_yue_item = (RelativeLayout) itemView.findViewById(R.id.rl_yue_item);
                ll_users = (LinearLayout) itemView.findViewById(R.id.ll_users);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * The field is read at tap time, so setting or replacing the listener after rows are bound
     * still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

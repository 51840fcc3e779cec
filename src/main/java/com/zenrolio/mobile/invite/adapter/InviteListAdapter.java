/*
 * Binds a list of ActiveListBean invites to RecyclerView rows, showing each creator's avatar and
 * nick, a formatted creation time and the invite text. Every row is inflated from one layout. The
 * attend button on a row sends that invite's yue_id, creator, expired flag and yuetype to the
 * listener given through setOnItemClickListener. Clicks do nothing while no listener is set. The
 * adapter keeps the list it was given rather than a copy, so the caller's later changes show once
 * the adapter is notified.
 */
package com.zenrolio.mobile.invite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.invite.bean.ActiveListBean;
import com.zenrolio.mobile.my.bean.Creator;

import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.ViewHolder> implements BaseConfig {
    private List<ActiveListBean> activeListBeans;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public InviteListAdapter(Context context, List<ActiveListBean> activeListBeans) {
        this.context = context;
        this.activeListBeans = activeListBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View sView;
        sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_list, parent, false);
        // The ViewHolder constructor looks up its child views only when the tag is 0, so without
        // this tag every view field stays null and binding fails.
        sView.setTag(0);

        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every row needs a non-null creator, since the avatar, the nick and the click payload all
        // read from it.
        IRequest.displayAvatar(holder.iv_avatar, activeListBeans.get(position).creator.logo);
        holder.tv_name.setText(activeListBeans.get(position).creator.nick);
        holder.tv_time.setText(TimeUtils.getShowTime(activeListBeans.get(position).date_created));
        holder.tv_content.setText(activeListBeans.get(position).invite_text);

        // A new listener is set on every bind, and it reads the invite at the position captured in
        // this call.
        holder.tv_yue_attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(activeListBeans.get(position).yue_id, activeListBeans.get(position).creator, activeListBeans.get(position).expired, activeListBeans.get(position).yuetype);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return activeListBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView iv_avatar;
        private TextView tv_name, tv_time, tv_yue_attend;
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // The tag must be an Integer for this cast, and views with any other tag keep null
            // fields.
            if (itemView.getTag() != null && (int) itemView.getTag() == 0) {
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_yue_attend = (TextView) itemView.findViewById(R.id.tv_yue_attend);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                iv_avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            }

        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The attend button reports through this callback with the invite fields needed to act on it.
     */
    public interface OnItemClickListener {
        void onItemClick(String yueId, Creator creator, boolean expired, String yueType);
    }
}

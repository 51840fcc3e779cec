/*
 * Shows a single header view followed by one row for each Vistor, with an avatar and a nick.
 * Position 0 is always the header, so adapter positions run one ahead of the data list: row n
 * shows datas.get(n - 1). Taps on data rows go to an optional listener with the adapter position,
 * and taps on the header are ignored.
 */
package com.zenrolio.mobile.invite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.invite.bean.Vistor;

import java.util.List;

public class InviteUserAdapter extends RecyclerView.Adapter<InviteUserAdapter.ViewHolder> implements BaseConfig {
    private Context context;
    private View header;
    private List<Vistor> datas;
    OnItemClickListener mItemClickListener;
    private List<Integer> newDatas;
    private int size;
    private LinearLayout.LayoutParams params;

    public InviteUserAdapter(Context context, List<Vistor> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header, and every other position uses type -1.
        if (position == 0) {
            return 0;
        }
        return -1;
    }

    public void setHeader(View headerView) {
        header = headerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        View sView;
        if (viewType == 0) {
            // The header view is used as it is and is never inflated here, so setHeader must be
            // called before the list is first laid out.
            sView = header;
        } else {
            sView = mInflater.inflate(R.layout.item_invite_users, parent, false);
        }

        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header has no data to bind.
        if (getItemViewType(position) == 0) {
            return;
        } else {
            if (datas.get(position - 1) != null && datas.get(position - 1) != null) {
                IRequest.displayAvatar(holder.avatarCiv, datas.get(position - 1).logo);
            }
            holder.nameTv.setText(datas.get(position - 1).nick);

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still yields one row.
        return datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTv;
        CircleImageView avatarCiv;

        public ViewHolder(View view) {
            super(view);
            // For the header view these lookups may find nothing, but binding never touches them
            // for that row.
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            avatarCiv = (CircleImageView) view.findViewById(R.id.civ_user);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position passed on still counts the header, so a listener finds the tapped item
            // at datas.get(position - 1).
            if (mItemClickListener != null && getPosition() != 0) {
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}

/*
 * Shows a list of integers as square cells that divide the screen width into a given number of
 * columns, with an optional header view at position 0. addItem and removeItem change the list and
 * notify the RecyclerView of the exact range that changed. Each cell reports clicks with its
 * position through OnItemClickListener.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.config.BaseConfig;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> implements BaseConfig {
    private Context context;
    private int width;
    private List<Integer> datas;
    private List<Integer> newDatas;
    private int start = 0;
    private int size;
    private View header;
    private LinearLayout.LayoutParams params;
    public DynamicAdapter(Context context, List<Integer> datas, int columnNumber) {
        this.context = context;
        // Cell side is the screen width over the column count, so 1080 px over 3 columns gives 360
        // px. columnNumber must be non-zero.
        this.width = DisplayUtil.getScreenWidth(context) / columnNumber;
        params = new LinearLayout.LayoutParams(width, width);
        this.datas = datas;
        this.size = datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the header; every other position falls back to the default type 0.
        if (header != null && position == 0) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    public void addItem(List<Integer> newDatas) {
        datas.addAll(newDatas);
        // The inserted range starts at the old size: 10 items plus 4 new ones notify start 10,
        // count 4.
        notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
    }

    public void removeItem(int position) {
        // remove(int) removes by index, not by Integer value, because the primitive overload is
        // chosen.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        ViewHolder holder;
        // The header view is wrapped as it is, not inflated, so it keeps its own layout params.
        if (viewType == 1) {
            holder = new ViewHolder(header);
        } else {
            View sView = mInflater.inflate(R.layout.item_dynamic_small, parent, false);
            sView.setLayoutParams(params);
            holder = new ViewHolder(sView);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is the list size alone, so a header takes the slot of position 0 within it.
        return datas.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconIv, bgIv;
        TextView titleTv;

        public ViewHolder(View view) {
            super(view);
            iconIv = (ImageView) view.findViewById(R.id.civ_user);
            titleTv = (TextView) view.findViewById(R.id.tv_title);
            bgIv = (ImageView) view.findViewById(R.id.iv_pic);
            // The whole cell is clickable, and getPosition reports the holder's position at the
            // moment of the click.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getPosition());
            }

        }
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}

/*
 * Shows a list of report text entries. Entries with showArrow set display an arrow and cannot be
 * chosen; the other entries are single-choice options. Tapping an option clears every choice,
 * marks that entry and redraws the list. Any tap, on either kind of entry, then passes the entry's
 * content text to the optional OnItemClickListener.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.bean.CommContent;
import com.zenrolio.mobile.config.BaseConfig;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> implements
        BaseConfig {

    private List<CommContent> datas;
    private OnItemClickListener onItemClickListener;


    public ReportAdapter(List<CommContent> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(mInflater.inflate(R.layout.item_report, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommContent commContent = datas.get(position);
        holder.contentTv.setText(commContent.content);

        if (commContent.showArrow) {
            holder.arrowIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the row layout.
            holder.arrowIv.setVisibility(View.INVISIBLE);
        }

        // The chosen entry gets a flat colour background; every other entry uses the selector
        // drawable.
        if (commContent.isChoose) {
            holder.covertView.setBackgroundResource(R.color.bg_comm);
        } else {
            holder.covertView.setBackgroundResource(R.drawable.selector_comm_item);
        }

        holder.covertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //只有选项可以点击
                if (!commContent.showArrow) {
                    // Clearing every entry first keeps at most one entry with isChoose true.
                    resetOtherItem();
                    commContent.isChoose = true;
                    //刷新列表
                    notifyDataSetChanged();
                }

                // The listener also fires for entries that show an arrow, even though those
                // entries are never marked as chosen.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(commContent.content);
                }

            }
        });

    }

    /**
     * 把所有item置为非选中状态
     */
    private void resetOtherItem() {
        // Resets isChoose on every entry, including the one about to be marked.
        for (CommContent data : datas) {
            data.isChoose = false;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView contentTv;
        ImageView arrowIv;
        /**
         * The whole item view, used both as the click target and for the choice background.
         */
        View covertView;

        public ViewHolder(View view) {
            super(view);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
            arrowIv = (ImageView) view.findViewById(R.id.iv_arrow);
            covertView = view;
        }

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }

}

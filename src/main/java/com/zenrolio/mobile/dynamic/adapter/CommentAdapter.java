/*
 * Shows a post's comments in a RecyclerView whose position 0 is always a header view supplied
 * through setHeader, with comment rows after it. onBindViewHolder maps adapter position p to datas
 * index p - 1. It fills each row's avatar, nickname, text and relative time, plus an optional
 * quoted "@" reply block. Taps are passed to OnActionListener, and the adapter keeps no selection
 * or edit state of its own.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.home.bean.Author;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>
        implements BaseConfig {
    private Context              context;
    private List<Comment>        datas;
    private OnActionListener     onActionListener;
    private View                 header;

    public CommentAdapter(Context context, List<Comment> data) {
        super();
        this.context = context;
        this.datas = data;

    }

    /**
     * There are only two types: 0 for the header slot and -1 for every comment row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        // Position 0 always takes header, so setHeader must be called before the list first lays
        // out.
        if (viewType == 0) {
            sView = header;
        } else {
            sView = mInflater.inflate(R.layout.item_comment, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(sView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        // The header row binds nothing.
        if (itemViewType != 0) {
            // For example, position 3 shows datas.get(2).
            final int index = position - 1;
            // When the author is null, the avatar keeps whatever the recycled row showed. An empty
            // logo falls back to the default icon.
            if (datas.get(index) != null && datas.get(index).author != null) {
                if (!TextUtils.isEmpty(datas.get(index).author.logo)) {
                    IRequest.displayAvatar(holder.avatarCiv, datas.get(index).author.logo);
                } else {
                    holder.avatarCiv.setImageResource(R.mipmap.ic_user_default);
                }
            }

            // A null author clears the name text.
            holder.nameTv.setText(datas.get(index).author != null ? datas.get(index).author.nick : null);

            holder.contentTv.setText(datas.get(index).content);
            holder.timeTv.setText(TimeUtils.getShowTime(datas.get(index).date_created));
            String at_author = datas.get(index).at_author;
            // The quoted block shows only for replies to another author. Otherwise it is hidden,
            // so a recycled row does not keep the previous quote.
            if (!TextUtils.isEmpty(at_author)) {
                holder.atLl.setVisibility(View.VISIBLE);
                holder.atAuthorTv.setText("@" + at_author);
                holder.atContentTv.setText(datas.get(index).at_content);
            } else {
                holder.atLl.setVisibility(View.GONE);
            }
            // These two listeners are attached only if a listener was set before binding. The row
            // listener below instead checks onActionListener at click time.
            if (onActionListener != null) {
                holder.avatarCiv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onActionListener.onAvatar(datas.get(index).author.user_id);
                    }
                });

                holder.nameTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onActionListener.onName(datas.get(index).author);
                    }
                });
            }

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onAt(datas.get(index));
                    }
                }
            };
            holder.itemView.setOnClickListener(listener);
            // This replaces the onName listener set above, so tapping the name reports onAt, the
            // same as tapping the row.
            holder.nameTv.setOnClickListener(listener);
        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the header row, even when datas is empty.
        return datas.size() + 1;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;

    }

    public interface OnActionListener {
        void onAvatar(String user_id);

        void onName(Author author);

        void onAt(Comment comment);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentTv;

        CircleImageView avatarCiv;

        TextView nameTv;

        TextView timeTv;

        LinearLayout atLl;
        TextView atAuthorTv;

        TextView atContentTv;
        /**
         * The same view as the inherited itemView, also kept as a field of this holder.
         */
        View itemView;

        public ViewHolder(View view) {
            super(view);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            atAuthorTv = (TextView) view.findViewById(R.id.tv_at_author);
            atContentTv = (TextView) view.findViewById(R.id.tv_at_content);
            avatarCiv = (CircleImageView) view.findViewById(R.id.civ_user);
            atLl = (LinearLayout) view.findViewById(R.id.ll_at);

            itemView = view;
        }
    }

    /**
     * Must be called before the first layout; onCreateViewHolder uses header for position 0
     * without a null check.
     */
    public void setHeader(View view) {
        header = view;
    }
}

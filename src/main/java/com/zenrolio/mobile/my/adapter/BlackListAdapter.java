/*
 * Binds FollowerBean entries into item_black rows that show a nickname and an image, with a delete
 * icon visible only when the entry's isdelete flag is true. Each bind attaches handlers that send
 * the row's user_id to the listener: onPicClick for the image and onAttend for the delete icon.
 * The adapter's own onClick can forward a view with id ll_gym_item to onItemClick, using that
 * view's tag as the id. Every callback is skipped while no listener is set.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.my.bean.FollowerBean;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> implements View.OnClickListener {
    private List<FollowerBean> followerBeans;
    private Context context;


    /**
     * onItemClick takes a tag value, while onPicClick and onAttend both receive the row's user_id.
     */
    public interface OnItemClickListener {
        void onItemClick(String id);
        void onPicClick(String id);
        void onAttend(String userId);
    }

    private OnItemClickListener onItemClickListener;

    public BlackListAdapter(Context context, List<FollowerBean> followerBeans) {
        this.followerBeans = followerBeans;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        sView = mInflater.inflate(R.layout.item_black, parent, false);
        // Tag 0 tells the ViewHolder constructor to look up its child views.
        sView.setTag(0);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_setting_name.setText(followerBeans.get(position).nick);
        IRequest.display(holder.iv_person, followerBeans.get(position).logo);
        // Visibility is set in both branches because holders are recycled; GONE also frees the
        // icon's space in the layout.
        if (followerBeans.get(position).isdelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        // Each bind replaces the image's listener, and the captured position is read against the
        // list at tap time.
        holder.iv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPicClick(followerBeans.get(position).user_id);
                }
            }
        });

        // This replaces the holder's own listener set in its constructor, so a tap on the delete
        // icon reaches onAttend instead of the holder's onClick.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAttend(followerBeans.get(position).user_id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return followerBeans.size();
    }

    /**
     * Only a view with id ll_gym_item is handled, and its tag is cast to String as the id; clicks
     * on other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            switch (v.getId()) {
                case R.id.ll_gym_item:
                    onItemClickListener.onItemClick((String) v.getTag());
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_setting_name;
        private ImageView iv_person;
        private ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            // Child lookups run only for views tagged 0 in onCreateViewHolder.
            if (itemView.getTag() != null && (Integer) itemView.getTag() == 0) {
                tv_setting_name = (TextView) itemView.findViewById(R.id.tv_setting_name);
                iv_person = (ImageView) itemView.findViewById(R.id.iv_person);
                iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

                iv_delete.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

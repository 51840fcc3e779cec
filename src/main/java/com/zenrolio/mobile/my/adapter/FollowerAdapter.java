/*
 * Binds FollowerBean entries to two row kinds: an entry with an empty user_id becomes a camera
 * entry from item_person_publish, and every other entry becomes an item_recommend_user row with
 * avatar, name and follow toggle. getItemViewType drives that choice in both onCreateViewHolder
 * and onBindViewHolder. A tap on the follow toggle reports the tag value to the listener, writes
 * the same value into the entry's isfollowed, then rebinds the whole list so the label flips at
 * once. Avatar taps go to onPicClick and camera taps go to onCameraClick.
 */
package com.zenrolio.mobile.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.my.bean.FollowerBean;

import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.ViewHolder> implements BaseConfig, View.OnClickListener {
    private List<FollowerBean> followerBeans;
    private Context context;
    /**
     * Holds only the camera view from the most recent item_person_publish inflation. Binding a
     * camera row attaches its listener to the row's own camera view.
     */
    private ImageView iv_camera;


    public interface OnItemClickListener {
        void onPicClick(String id);

        /**
         * isFollowed is the toggle's tag: "0" when the row was shown as followed, "1" otherwise.
         */
        void onAttend(String userId, String isFollowed);

        void onCameraClick();
    }

    private OnItemClickListener onItemClickListener;

    public FollowerAdapter(Context context, List<FollowerBean> followerBeans) {
        this.followerBeans = followerBeans;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        // Normal rows have a type equal to their position, so only camera entries reach the else
        // branch; their view is not tagged, so the ViewHolder leaves tv_name, tv_attend and
        // iv_avatar null.
        if (viewType != -1) {
            sView = mInflater.inflate(R.layout.item_recommend_user, parent, false);
            sView.setTag(0);
        } else {
            sView = mInflater.inflate(R.layout.item_person_publish, parent, false);
            iv_camera = (ImageView) sView.findViewById(R.id.iv_camera);
        }
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType != -1) {
            holder.tv_name.setText(followerBeans.get(position).nick);
            IRequest.displayAvatar(holder.iv_avatar, followerBeans.get(position).logo);
            // The toggle shows only when getMyId() is non-null and differs from the row's user_id;
            // the user's own row, and any row while the id is null, hides it.
            if (CommData.getInstance().getMyId() != null && !CommData.getInstance().getMyId().equals(followerBeans.get(position).user_id)) {
                // The tag stores the value to send on tap, the opposite of the current state: a
                // row whose isfollowed is "1" tags "0", and any other value, including null, tags
                // "1".
                if ("1".equals(followerBeans.get(position).isfollowed)) {
                    holder.tv_attend.setText(context.getString(R.string.attended));
                    holder.tv_attend.setBackgroundResource(R.drawable.selector_disattention);
                    holder.tv_attend.setTag("0");
                } else {
                    holder.tv_attend.setText(context.getString(R.string.attend));
                    holder.tv_attend.setBackgroundResource(R.drawable.selector_attention);
                    holder.tv_attend.setTag("1");
                }
                holder.tv_attend.setVisibility(View.VISIBLE);
            } else {
                holder.tv_attend.setVisibility(View.GONE);
            }

            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPicClick(followerBeans.get(position).user_id);
                    }
                }
            });

            holder.tv_attend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Example: isfollowed "1" gives tag "0", so the tap calls onAttend(id,
                        // "0"), sets isfollowed to "0", and the rebind then shows the attend label
                        // with tag "1". None of this happens while the listener is null.
                        onItemClickListener.onAttend(followerBeans.get(position).user_id, (String) v.getTag());
                        followerBeans.get(position).isfollowed = (String) v.getTag();
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // The camera view is looked up from this holder's own itemView, so the listener lands
            // on this row's camera view and not on the one held in iv_camera.
            holder.itemView.findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCameraClick();
                    }
                }
            });
        }
    }

    /**
     * This reads the entry, so it expects a position inside the list; both null and empty user_id
     * select the camera type.
     */
    @Override
    public int getItemViewType(int position) {
        //根据position返回当前需要展示的item类型
        if (TextUtils.isEmpty(followerBeans.get(position).user_id)) { //user_id为空时 表示此时显示拍照入口
            return -1;   //该类型为拍照入口
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return followerBeans.size();
    }

    /**
     * Forwards only iv_avatar clicks, casting the view's tag to String as the id.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            switch (v.getId()) {
                case R.id.iv_avatar:
                    onItemClickListener.onPicClick((String) v.getTag());
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private TextView tv_attend;
        private ImageView iv_avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only views tagged 0, which are the recommend-user rows, get their children looked
            // up.
            if (itemView.getTag() != null && (Integer) itemView.getTag() == 0) {
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_attend = (TextView) itemView.findViewById(R.id.tv_attend);
                iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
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

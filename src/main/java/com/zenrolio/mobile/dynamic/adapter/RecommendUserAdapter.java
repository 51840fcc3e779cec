/*
 * Lists recommended users, each with an avatar, a nickname and a follow toggle, and passes taps to
 * two optional listeners. The follow button's tag stores the value to send on its next click, so
 * binding decides both how the button looks and what onAttendListener receives. A click also
 * updates the user's isfollowed field locally and refreshes the whole list, so the toggle flips at
 * once.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.User;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.ViewHolder> implements
        BaseConfig {

    private List<User> datas;
    private Context context;
    private OnAvatarListener onAvatarListener;
    private OnAttendListener onAttendListener;


    public RecommendUserAdapter(Context context, List<User> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recommend_user, parent, false);
        ViewHolder vh = new ViewHolder(sView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes datas directly because this list has no header or extra rows.
        final User user = datas.get(position);

        IRequest.displayAvatar(holder.avatarIv, user.logo);
        holder.nameTv.setText(user.nick);

        // isfollowed must not be null here. "1" shows the followed state and tags the button "0",
        // so the next click sends "0"; any other value shows the follow state and tags the button
        // "1".
        if (user.isfollowed.equals("1")) {
            holder.attendTv.setText(context.getString(R.string.attended));
            holder.attendTv.setBackgroundResource(R.drawable.selector_disattention);
            holder.attendTv.setTag("0");
        } else {
            holder.attendTv.setText(context.getString(R.string.attend));
            holder.attendTv.setBackgroundResource(R.drawable.selector_attention);
            holder.attendTv.setTag("1");
        }

        holder.avatarIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onAvatarListener != null) {
                    onAvatarListener.onAvatar(user);
                }
            }
        });

        holder.attendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only when a listener is set and the context reports a login; the
                // context must be a BaseActivity for this cast. Otherwise nothing changes.
                if (onAttendListener != null && ((BaseActivity)context).isLogin()) {
                    // The listener receives the tag before the local flag changes. For example,
                    // tapping a followed user sends (user_id, "0"), then isfollowed becomes "0"
                    // and the rebind shows the follow button.
                    onAttendListener.onAttend(user.user_id, (String) v.getTag());
                    user.isfollowed = (String) v.getTag();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CircleImageView avatarIv;
        TextView nameTv;
        TextView attendTv;

        public ViewHolder(View view) {
            super(view);
            avatarIv = (CircleImageView) view.findViewById(R.id.iv_avatar);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            attendTv = (TextView) view.findViewById(R.id.tv_attend);
        }


    }

    /**
     * Called with the whole User behind a tapped avatar.
     */
    public interface OnAvatarListener {
        void onAvatar(User user);
    }

    /**
     * Receives the user id and the tag value, "1" or "0", taken from the follow button.
     */
    public interface OnAttendListener {
        void onAttend(String id, String type);
    }

    public void setOnAvatarListener(OnAvatarListener onAvatarListener) {
        this.onAvatarListener = onAvatarListener;
    }

    public void setOnAttendListener(OnAttendListener onAttendListener) {
        this.onAttendListener = onAttendListener;
    }
}

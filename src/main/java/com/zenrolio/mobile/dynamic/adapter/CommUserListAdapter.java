/*
 * Lists users in a RecyclerView, optionally preceded by a caller-supplied header view at position
 * 0. Each user row shows an avatar, a nickname, a follow toggle and up to four post thumbnails.
 * Rows are inflated in onCreateViewHolder and filled in onBindViewHolder, which shifts adapter
 * positions by one whenever a header is set. User actions are forwarded through OnActionListener
 * rather than handled here. The follow toggle also updates the bound User in place and redraws the
 * list.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.Post;
import com.zenrolio.mobile.home.bean.User;

import java.util.List;

public class CommUserListAdapter extends RecyclerView.Adapter<CommUserListAdapter.ViewHolder>
        implements BaseConfig {
    private Context               context;
    private List<User>            datas;
    private View                  header;
    /**
     * Shared by every thumbnail ImageView; built once in the constructor from the screen width.
     */
    private LinearLayout.LayoutParams params;
    private OnActionListener onActionListener;

    public CommUserListAdapter(Context context, List<User> datas) {
        super();
        this.context = context;
        this.datas = datas;
        // Four thumbnails share the screen width minus 100dp. For example, a 1080px screen at
        // density 3 leaves 1080 - 300 = 780px, so each thumbnail is 195px square with a 30px right
        // margin.
        int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 100);
        params = new LinearLayout.LayoutParams(width / 4, width / 4);
        int padding = DisplayUtil.dip2px(context, 10);
        params.setMargins(0, 0, padding, 0);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so onCreateViewHolder can tell position 0 apart
        // when choosing the header.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        // The header is used only when one is set; with no header, position 0 is an ordinary user
        // row.
        if (viewType == 0 && header != null) {
            sView = header;
        } else {
            sView = mInflater.inflate(R.layout.item_comm_user, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(sView);
        return viewHolder;
    }

    /**
     * Call this before the list is shown: getItemCount and the position shift in onBindViewHolder
     * read header on every call.
     */
    public void setHeader(View view) {
        header = view;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int po) {
        // The header view carries its own content, so there is nothing to bind.
        if (po == 0 && header != null) {
            return;
        }
        int position = po;
        // With a header, adapter position 1 maps to datas index 0.
        if (header != null) {
            position = po - 1;
        }

        final User user = datas.get(position);

        IRequest.displayAvatar(holder.avatarIv, user.logo);

        holder.nameTv.setText(user.nick);

        // The tag holds the state a click should switch to: "1" means follow and "0" means
        // unfollow.
        if (user.isfollowed != null && user.isfollowed.equals("1")) {
            holder.attendTv.setText(context.getString(R.string.attended));
            holder.attendTv.setBackgroundResource(R.drawable.selector_disattention);
            holder.attendTv.setTag("0");
        } else {
            holder.attendTv.setText(context.getString(R.string.attend));
            holder.attendTv.setBackgroundResource(R.drawable.selector_attention);
            holder.attendTv.setTag("1");
        }

        holder.attendTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be a BaseActivity or this cast throws; clicks while logged out
                // do nothing.
                if (onActionListener != null && ((BaseActivity) context).isLogin()) {
                    onActionListener.onAttend(user.user_id, (String) v.getTag());
                    // The new state is stored locally right away, so the rebind from
                    // notifyDataSetChanged flips the button text, background and tag.
                    user.isfollowed = (String) v.getTag();
                    notifyDataSetChanged();
                }
            }
        });

        holder.avatarIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onAvatar(user.user_id);
                }
            }
        });

        // Clears the previous user's thumbnails from the recycled row before adding this user's;
        // posts must be non-null.
        holder.picLl.removeAllViews();
        for (int i = 0; i < user.posts.size(); i++) {
            // Stops after four thumbnails; the return ends onBindViewHolder, since the loop is its
            // last step.
            if (i >= 4) {
                return;
            }
            // An effectively final copy of i for the click listener to capture.
            final int j = i;
            ImageView image = new ImageView(context);
            image.setLayoutParams(params);
            IRequest.display(image, user.posts.get(i).image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.picLl.addView(image);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onActionListener != null) {
                        onActionListener.onImage(user.posts.get(j));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one to the count.
        return header == null ? datas.size() : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarIv;

        TextView nameTv;

        TextView attendTv;

        LinearLayout picLl;

        public ViewHolder(View view) {
            super(view);

            avatarIv = (CircleImageView) view.findViewById(R.id.iv_avatar);

            nameTv = (TextView) view.findViewById(R.id.tv_name);

            attendTv = (TextView) view.findViewById(R.id.tv_attend);

            picLl = (LinearLayout) view.findViewById(R.id.ll_pic);

        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onAttend(String user_id, String flag);

        void onAvatar(String user_id);

        void onImage(Post post);
    }
}

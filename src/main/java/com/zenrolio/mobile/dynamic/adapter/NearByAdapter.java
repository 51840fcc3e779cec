/*
 * Shows up to two rows of nearby results, one for gyms and one for users, each with a title, a
 * "more" link and a strip of square thumbnails. The constructor computes one thumbnail size from
 * the screen width. getItemCount derives the number of rows from which lists are non-empty, and
 * onBindViewHolder maps each adapter position to a gym row or a user row. Clicks go out through
 * two optional listeners: OnMoreListener for the "more" links, and OnPicClickListener for a
 * thumbnail, which receives the gym id or user id at that thumbnail's index.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.bean.Gym;

import java.util.ArrayList;
import java.util.List;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder> implements
        BaseConfig {

    /**
     * Users for the user row; each one's logo and user_id supply a thumbnail and its click id.
     */
    private List<User> datas;
    /**
     * Gyms for the gym row; when this list is empty the row disappears and the user row moves to
     * position 0.
     */
    private List<Gym> gyms;
    private Context context;

    /**
     * One LayoutParams instance is shared by every thumbnail in both rows and is sized once in the
     * constructor.
     */
    private LinearLayout.LayoutParams params;
    private OnPicClickListener onPicClickListener;
    private OnMoreListener onMoreListener;

    public NearByAdapter(Context context, List<User> datas, List<Gym> gyms) {
        this.context = context;
        this.datas = datas;
        this.gyms = gyms;
        // Each thumbnail is a quarter of the screen width after 55dp, converted by
        // DisplayUtil.dip2px, is taken off; for example, 916 px left over gives 229 px squares.
        // The 10dp right margin on each image is not subtracted from this width.
        int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 55);
        params = new LinearLayout.LayoutParams(width / 4, width / 4);
        int margin = DisplayUtil.dip2px(context, 10);
        params.setMargins(0, 0, margin, 0);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_nearby, parent, false);
        ViewHolder vh = new ViewHolder(sView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // imgUrls and ids are filled in the same order, so index i in each refers to the same gym
        // or user; ids is final because the click listeners read it later.
        List<String> imgUrls = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        int size = 0;

        // The gym row is only present when there are gyms, so an empty gym list shifts the user row
        // to position 0.
        final int row = gyms.size() == 0 ? position + 1 : position;
        if (row == 0) {
            holder.titleTv.setText(context.getString(R.string.nearby_gym));
            holder.moreTv.setText(context.getString(R.string.more_nearby_gym));
            holder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreListener != null) {
                        onMoreListener.onMoreGym();
                    }
                }
            });

            if (gyms != null && gyms.size() != 0) {
                for (Gym g : gyms) {
                    imgUrls.add(g.logo);
                    ids.add(g.gym_id);
                }
            }
            // size bounds the thumbnail loop below; it stays 0 for any row other than 0 or 1,
            // which leaves the strip empty.
            size = gyms.size();
        } else if (row == 1) {
            holder.titleTv.setText(context.getString(R.string.nearby_master));
            holder.moreTv.setText(context.getString(R.string.more_nearby_master));
            holder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreListener != null) {
                        onMoreListener.onMoreMaster();
                    }
                }
            });

            if (datas != null && datas.size() != 0) {
                for (User u : datas) {
                    imgUrls.add(u.logo);
                    ids.add(u.user_id);
                }
            }
            size = datas.size();
        }

        // A recycled holder still contains the previous row's images, so the strip is cleared
        // before this row's thumbnails are added.
        holder.picLl.removeAllViews();
        for(int i = 0; i < size; i ++) {
            final int index = i;
            ImageView image = new ImageView(context);
            image.setLayoutParams(params);
            // A null or empty URL shows the default picture and no image is requested; the same
            // picture is also set as the background below.
            if (!TextUtils.isEmpty(imgUrls.get(i))) {
                IRequest.display(image, imgUrls.get(i));
            } else {
                image.setImageResource(R.mipmap.pic_default);
            }

            image.setBackgroundResource(R.mipmap.pic_default);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.picLl.addView(image);

            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onPicClickListener != null) {
                        // row and index are captured when the row is bound. Row 0 ids are gym
                        // ids, and every other row's ids are user ids.
                        if (row == 0) {
                            onPicClickListener.onGym(ids.get(index));
                        } else {
                            onPicClickListener.onUser(ids.get(index));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per non-empty list, so the count is 0, 1 or 2; with 3 gyms and no users
        // it is 1, and that row is the gym row.
        int size = 0;
        if (datas.size() > 0) {
            size ++;
        }

        if (gyms.size() > 0) {
            size ++;
        }

        return size;
    }




    /**
     * Holds the row title, the "more" link and the container that thumbnails are added to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView titleTv;
        TextView moreTv;
        LinearLayout picLl;

        public ViewHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.tv_title);
            moreTv = (TextView) view.findViewById(R.id.tv_more);
            picLl = (LinearLayout) view.findViewById(R.id.ll_pic);
        }


    }

    /**
     * Receives the id of a clicked thumbnail: onGym for the gym row, onUser for the user row.
     */
    public interface OnPicClickListener {
        void onGym(String id);
        void onUser(String id);
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    /**
     * Receives taps on the "more" link of the gym row or of the user row.
     */
    public interface OnMoreListener {
        void onMoreGym();
        void onMoreMaster();
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }
}

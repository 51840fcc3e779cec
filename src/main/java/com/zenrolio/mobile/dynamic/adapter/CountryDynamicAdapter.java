/*
 * Feeds a RecyclerView with three fixed header rows followed by rows that each pair two posts. Row
 * 0 is a six-picture grid of hot posts, rows 1 and 2 each show one hot user with three of that
 * user's posts, and every later row shows two entries of datas side by side. getItemViewType maps
 * positions to these three kinds, onCreateViewHolder inflates and sizes the matching layout, and
 * onBindViewHolder loads images through the shared ImageLoader and stores user or post ids as view
 * tags. Clicks on avatars and pictures all reach the adapter's onClick, which reads those tags and
 * forwards them to the registered OnItemClickListener.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.home.bean.Author;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Acts as the click listener for every avatar and picture it creates, so one onClick handles both
 * header and row views.
 */
public class CountryDynamicAdapter extends RecyclerView.Adapter<CountryDynamicAdapter.ViewHolder> implements BaseConfig, View.OnClickListener {
    private Context context;
    private List<Dynamic> hotPosts;
    private List<Author> hotUsers;
    private List<Dynamic> datas;
    /**
     * Number of rows before the paired rows: positions 0 to 2 are headers, so the row index into
     * datas is the position minus 3.
     */
    private static final int HEADER_SIZE = 3;
    /**
     * Screen width in pixels, read once in the constructor; every cell size below is a fraction of
     * it.
     */
    private int width;

    //top
    public ImageView leftIv, rightTopIv, rightBottomIv, bottomLeftIv, bottomMidIv, bottomRightIv;
    /**
     * Views of the six-picture header are held on the adapter rather than on a holder: they are
     * filled when a type 0 view is created and read when position 0 is bound.
     */
    public CircleImageView leftAvatar, rightTopAvatar, rightBottomAvatar, bottomLeftAvatar,
            bottomMidAvatar, bottomRightAvatar;
    public TextView leftTv, rightTopTv, rightBottomTv, bottomLeftTv, bottomMidTv, bottomRightTv;
    
    private ImageView bgLeft,bgMid,bgRight;
    private CircleImageView avatarUser;
    private TextView nameTv;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsAvatar;
    public CardView leftCv, rightTopCv, rightBottomCv, bottomLeftCv, bottomMidCv, bottomRightCv;
    /**
     * Half-width square used for each picture of a two-entry row.
     */
    private FrameLayout.LayoutParams params;
    /**
     * Third-width square used for each of a hot user's three pictures.
     */
    private FrameLayout.LayoutParams paramsThree;
    private LinearLayout.LayoutParams layoutParamsNormal;
    private LinearLayout.LayoutParams layoutParamsBig;

    /**
     * Sizes and image options are computed once here and shared by every view the adapter creates.
     */
    public CountryDynamicAdapter(Context context, List<Dynamic> datas, List<Dynamic> hotPosts, List<Author> hotUsers) {
        this.context = context;
        this.context = context;
        this.datas = datas;
        this.hotPosts = hotPosts;
        this.hotUsers = hotUsers;
        width = DisplayUtil.getScreenWidth(context);
        // With a 1080 px screen these give 540, 360, 360 and 720 px squares. Because width / 3 * 2
        // divides first, a 1000 px screen yields 333 * 2 = 666 rather than 667.
        params = new FrameLayout.LayoutParams(width / 2, width / 2);
        paramsThree = new FrameLayout.LayoutParams(width / 3, width / 3);
        layoutParamsNormal = new LinearLayout.LayoutParams(width / 3, width / 3);
        layoutParamsBig = new LinearLayout.LayoutParams(width / 3 * 2, width / 3 * 2);

        // Both option sets cache in memory and on disk and decode as RGB_565, which uses two bytes
        // per pixel with no alpha, half of ARGB_8888. They differ only in the loading and failure
        // placeholders.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_stub) // 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsAvatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_user_default) // 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_user_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public CountryDynamicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        // Type 0 is returned only for position 0. This branch builds the hot-post grid and copies
        // its child views into the adapter fields that position 0 binds later.
        if (viewType == 0) {
            sView = mInflater.inflate(R.layout.layout_six_pic, parent, false);
            TextView topic = (TextView) sView.findViewById(R.id.tv_top_title);
            topic.setText(context.getString(R.string.selection_dynamic));
            leftCv = (CardView) sView.findViewById(R.id.cv_left);
            // Each small cell is an included layout. Looking up cv_item inside its container
            // reaches that cell's own card, since the same ids repeat in every include.
            rightTopCv = (CardView) sView.findViewById(R.id.cv_right_top).findViewById(R.id.cv_item);
            rightBottomCv = (CardView) sView.findViewById(R.id.cv_right_bottom).findViewById(R.id.cv_item);
            // The left card takes two thirds of the width and each right card one third, so the
            // two stacked right cards together match the left card's height.
            leftCv.setLayoutParams(layoutParamsBig);
            rightTopCv.setLayoutParams(layoutParamsNormal);
            rightBottomCv.setLayoutParams(layoutParamsNormal);
            leftIv = (ImageView) leftCv.findViewById(R.id.iv_pic);
            rightTopIv = (ImageView) rightTopCv.findViewById(R.id.iv_pic);
            rightBottomIv = (ImageView) rightBottomCv.findViewById(R.id.iv_pic);
            leftAvatar = (CircleImageView) leftCv.findViewById(R.id.civ_user);
            rightTopAvatar = (CircleImageView) rightTopCv.findViewById(R.id.civ_user);
            rightBottomAvatar = (CircleImageView) rightBottomCv.findViewById(R.id.civ_user);
            leftTv = (TextView) leftCv.findViewById(R.id.tv_name);
            rightTopTv = (TextView) rightTopCv.findViewById(R.id.tv_name);
            rightBottomTv = (TextView) rightBottomCv.findViewById(R.id.tv_name);

            bottomLeftCv = (CardView) sView.findViewById(R.id.cv_bottom_left).findViewById(R.id.cv_item);
            bottomMidCv = (CardView) sView.findViewById(R.id.cv_bottom_mid).findViewById(R.id.cv_item);
            bottomRightCv = (CardView) sView.findViewById(R.id.cv_bottom_right).findViewById(R.id.cv_item);
            bottomLeftCv.setLayoutParams(layoutParamsNormal);
            bottomMidCv.setLayoutParams(layoutParamsNormal);
            bottomRightCv.setLayoutParams(layoutParamsNormal);
            bottomLeftIv = (ImageView) bottomLeftCv.findViewById(R.id.iv_pic);
            bottomMidIv = (ImageView) bottomMidCv.findViewById(R.id.iv_pic);
            bottomRightIv = (ImageView) bottomRightCv.findViewById(R.id.iv_pic);
            bottomLeftAvatar = (CircleImageView) bottomLeftCv.findViewById(R.id.civ_user);
            bottomMidAvatar = (CircleImageView) bottomMidCv.findViewById(R.id.civ_user);
            bottomRightAvatar = (CircleImageView) bottomRightCv.findViewById(R.id.civ_user);
            bottomLeftTv = (TextView) bottomLeftCv.findViewById(R.id.tv_name);
            bottomMidTv = (TextView) bottomMidCv.findViewById(R.id.tv_name);
            bottomRightTv = (TextView) bottomRightCv.findViewById(R.id.tv_name);

            // Avatars and pictures all route to the adapter's onClick, which tells them apart by
            // view id.
            leftAvatar.setOnClickListener(this);
            rightTopAvatar.setOnClickListener(this);
            rightBottomAvatar.setOnClickListener(this);
            bottomLeftAvatar.setOnClickListener(this);
            bottomMidAvatar.setOnClickListener(this);
            bottomRightAvatar.setOnClickListener(this);

            leftIv.setOnClickListener(this);
            rightTopIv.setOnClickListener(this);
            rightBottomIv.setOnClickListener(this);
            bottomLeftIv.setOnClickListener(this);
            bottomMidIv.setOnClickListener(this);
            bottomRightIv.setOnClickListener(this);

        } else if (viewType <= 2 && viewType > 0) {//hotUsers
            // Types 1 and 2 share the hot-user layout. The Integer tag 0 tells the ViewHolder
            // constructor to look up the hot-user views, so it must be set before the holder is
            // built below.
            sView = mInflater.inflate(R.layout.layout_three_pic_online, parent, false);
            sView.setTag(0);
        } else {
            // Type -1 is a two-entry row whose two pictures are half-width squares.
            sView = mInflater.inflate(R.layout.layout_two_pic, parent, false);
            ImageView imageLeft = (ImageView) sView.findViewById(R.id.ll_left).findViewById(R.id.iv_pic);
            ImageView imageRight = (ImageView) sView.findViewById(R.id.ll_right).findViewById(R.id.iv_pic);
            imageLeft.setLayoutParams(params);
            imageRight.setLayoutParams(params);
        }

        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(CountryDynamicAdapter.ViewHolder holder, int position) {
        // Binds the grid through the adapter fields rather than the holder. hotPosts needs at
        // least six entries, or get throws IndexOutOfBoundsException. The tags set here are what
        // onClick later forwards.
        if (position == 0) {//hotPosts
            ImageLoader.getInstance().displayImage(hotPosts.get(0).author.logo, leftAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(0).image, leftIv, options);
            leftAvatar.setTag(hotPosts.get(0).author.user_id);
            leftIv.setTag(hotPosts.get(0).post_id);
            ImageLoader.getInstance().displayImage(hotPosts.get(1).author.logo, rightTopAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(1).image, rightTopIv, options);
            rightTopAvatar.setTag(hotPosts.get(1).author.user_id);
            rightTopIv.setTag(hotPosts.get(1).post_id);
            ImageLoader.getInstance().displayImage(hotPosts.get(2).author.logo, rightBottomAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(2).image, rightBottomIv, options);
            rightBottomAvatar.setTag(hotPosts.get(2).author.user_id);
            rightBottomIv.setTag(hotPosts.get(2).post_id);
            ImageLoader.getInstance().displayImage(hotPosts.get(3).author.logo, bottomLeftAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(3).image, bottomLeftIv, options);
            bottomLeftAvatar.setTag(hotPosts.get(3).author.user_id);
            bottomLeftIv.setTag(hotPosts.get(3).post_id);
            ImageLoader.getInstance().displayImage(hotPosts.get(4).author.logo, bottomMidAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(4).image, bottomMidIv, options);
            bottomMidAvatar.setTag(hotPosts.get(4).author.user_id);
            bottomMidIv.setTag(hotPosts.get(4).post_id);
            ImageLoader.getInstance().displayImage(hotPosts.get(5).author.logo, bottomRightAvatar, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotPosts.get(5).image, bottomRightIv, options);
            bottomRightAvatar.setTag(hotPosts.get(5).author.user_id);
            bottomRightIv.setTag(hotPosts.get(5).post_id);

            leftTv.setText(hotPosts.get(0).author.nick);
            rightTopTv.setText(hotPosts.get(1).author.nick);
            rightBottomTv.setText(hotPosts.get(2).author.nick);

            bottomLeftTv.setText(hotPosts.get(3).author.nick);
            bottomMidTv.setText(hotPosts.get(4).author.nick);
            bottomRightTv.setText(hotPosts.get(5).author.nick);

        } else if (position <= 2 && position > 0) {//hotUsers
            // Positions 1 and 2 map to hotUsers indices 0 and 1. That needs two users, each with
            // at least three posts.
            ImageLoader.getInstance().displayImage(hotUsers.get(position-1).logo, holder.avatarUser, optionsAvatar);
            ImageLoader.getInstance().displayImage(hotUsers.get(position-1).posts.get(0).image, holder.bgLeft, options);
            ImageLoader.getInstance().displayImage(hotUsers.get(position-1).posts.get(1).image, holder.bgMid, options);
            ImageLoader.getInstance().displayImage(hotUsers.get(position-1).posts.get(2).image, holder.bgRight, options);
            holder.avatarUser.setTag(hotUsers.get(position-1).user_id);
            holder.bgLeft.setTag(hotUsers.get(position-1).posts.get(0).post_id);
            holder.bgMid.setTag(hotUsers.get(position-1).posts.get(1).post_id);
            holder.bgRight.setTag(hotUsers.get(position-1).posts.get(2).post_id);

            holder.nameTv.setText(hotUsers.get(position-1).nick);

        } else {//datas
            // Each row after the headers shows items 2*index and 2*index+1. For example, position
            // 5 gives index 2, so items 4 and 5.
            int index = position - HEADER_SIZE;
            ImageLoader.getInstance().displayImage(datas.get(index * 2).author.logo, holder.avatarIvLeft, optionsAvatar);
            ImageLoader.getInstance().displayImage(datas.get(index * 2).image, holder.bgIvLeft, options);
            holder.nameTvLeft.setText(datas.get(index * 2).author.nick);
            holder.avatarIvLeft.setTag(datas.get(index * 2).author.user_id);
            holder.bgIvLeft.setTag(datas.get(index * 2).post_id);

            // With an odd count the last row holds one item: for 5 items, index 2 equals 5 / 2, so
            // the right half is hidden. Other rows set it visible again, because a recycled holder
            // may still carry GONE from that last row.
            if (datas.size() % 2 != 0) {
                if (index == (datas.size() / 2)) {
                    holder.rightLl.setVisibility(View.GONE);
                } else {
                    holder.rightLl.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(datas.get(index * 2 + 1).author.logo, holder.avatarIvRight, optionsAvatar);
                    ImageLoader.getInstance().displayImage(datas.get(index * 2 + 1).image, holder.bgIvRight, options);
                    holder.nameTvRight.setText(datas.get(index * 2 + 1).author.nick);
                    holder.avatarIvRight.setTag(datas.get(index * 2 + 1).author.user_id);
                    holder.bgIvRight.setTag(datas.get(index * 2 + 1).post_id);
                }
            } else {

                // With an even count, every row has both halves filled.
                holder.rightLl.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(datas.get(index * 2 + 1).author.logo, holder.avatarIvRight, optionsAvatar);
                ImageLoader.getInstance().displayImage(datas.get(index * 2 + 1).image, holder.bgIvRight, options);
                holder.nameTvRight.setText(datas.get(index * 2 + 1).author.nick);
                holder.avatarIvRight.setTag(datas.get(index * 2 + 1).author.user_id);
                holder.bgIvRight.setTag(datas.get(index * 2 + 1).post_id);
            }
        }
    }

    private void displayTopDynamic(ImageView imageBg, CircleImageView imageAvatar, TextView nameTv, Dynamic dynamic) {
        IRequest.display(imageBg, dynamic.image);
        IRequest.display(imageAvatar, dynamic.author.logo);
        nameTv.setText(dynamic.author.nick);
    }

    /**
     * Looks up whichever views its layout contains. Fields that belong to another layout stay
     * null, so the row lookups are guarded by null checks and the hot-user lookups by the tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //hot user
        LinearLayout leftLl, rightLl;
        ImageView bgLeft, bgMid, bgRight;
        CircleImageView avatarUser;
        TextView nameTv;
        ImageView bgIvLeft, bgIvRight;
        CircleImageView avatarIvLeft, avatarIvRight;
        TextView nameTvLeft, nameTvRight;

        public ViewHolder(View view) {
            super(view);
            leftLl = (LinearLayout) view.findViewById(R.id.ll_left);
            if (leftLl != null) {
                bgIvLeft = (ImageView) leftLl.findViewById(R.id.iv_pic);
                avatarIvLeft = (CircleImageView) leftLl.findViewById(R.id.civ_user);
                nameTvLeft = (TextView) leftLl.findViewById(R.id.tv_name);
                if (avatarIvLeft != null && bgIvLeft != null) {
                    avatarIvLeft.setOnClickListener(this);
                    bgIvLeft.setOnClickListener(this);
                }
            }
            rightLl = (LinearLayout) view.findViewById(R.id.ll_right);
            if (rightLl != null) {
                bgIvRight = (ImageView) rightLl.findViewById(R.id.iv_pic);
                avatarIvRight = (CircleImageView) rightLl.findViewById(R.id.civ_user);
                nameTvRight = (TextView) rightLl.findViewById(R.id.tv_name);
                if (bgIvRight != null && avatarIvRight != null) {
                    avatarIvRight.setOnClickListener(this);
                    bgIvRight.setOnClickListener(this);
                }
            }
            // Only the hot-user layout carries a tag. The cast unboxes the Integer set in
            // onCreateViewHolder, and the three pictures become one-third squares.
            if (view.getTag() != null && (Integer) view.getTag() == 0) {//HotAuthors
                bgLeft = (ImageView) view.findViewById(R.id.ll_left).findViewById(R.id.iv_pic);
                bgMid = (ImageView) view.findViewById(R.id.ll_mid).findViewById(R.id.iv_pic);
                bgRight = (ImageView) view.findViewById(R.id.ll_right).findViewById(R.id.iv_pic);
                avatarUser = (CircleImageView) view.findViewById(R.id.civ_user);
                nameTv = (TextView) view.findViewById(R.id.tv_name);
                bgLeft.setLayoutParams(paramsThree);
                bgMid.setLayoutParams(paramsThree);
                bgRight.setLayoutParams(paramsThree);
                bgLeft.setOnClickListener(this);
                bgMid.setOnClickListener(this);
                bgRight.setOnClickListener(this);
                avatarUser.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Delegates to the adapter, so holder views and header views share the same tag-based
            // dispatch.
            CountryDynamicAdapter.this.onClick(v);
        }
    }

    public void addItems(int size) {
        // Items are paired into rows after the headers, so an odd last row can take one of the
        // new items on its right side: every row is bound again.
        notifyDataSetChanged();
    }

    /**
     * Empties datas, which also removes the header rows, because getItemCount returns 0 for an
     * empty list.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        int size;

        // Rows are the three headers plus datas paired up and rounded up: 5 items give 5 / 2 + 1 +
        // 3 = 6 rows, and 4 items give 2 + 3 = 5. An empty list shows nothing, headers included.
        if (datas.size() == 0) {
            size = 0;
        } else if (datas.size() % 2 == 0) {
            size = datas.size() / 2 + HEADER_SIZE;
        } else {
            size = datas.size() / 2 + 1 + HEADER_SIZE;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 serve as their own view types; every later position returns -1, the
        // two-entry row.
        return position > HEADER_SIZE - 1 ? -1 : position;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. The casts require the tags to be Strings,
        // and a view that has not been bound yet passes a null tag.
        if (onItemClickListener != null) {
            switch (v.getId()) {
                case R.id.civ_user:
                    onItemClickListener.onAvatarClick((String)v.getTag());
                    break;
                case R.id.iv_pic:
                    onItemClickListener.onPicClick((String) v.getTag());
                    break;
            }
        }
    }


    private OnItemClickListener onItemClickListener;

    /**
     * Receives the user id tagged on an avatar, or the post id tagged on a picture.
     */
    public interface OnItemClickListener {
        void onAvatarClick(String userId);
        void onPicClick(String pid);
    }

    /**
     * Replaces any previous listener; passing null turns click forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Feeds a RecyclerView with a list of header views followed by feed posts. Header views enter
 * through the set*View methods. getItemViewType returns a header's index as its view type, so
 * onCreateViewHolder can return that exact view, while every post row uses type -1 and a layout
 * with a square, screen-wide picture. Posts sit after the headers, so post index equals adapter
 * position minus header count, and insert notifications add the header count back. Every row's
 * clicks go to the adapter's onClick, which dispatches by view id, toggles follow and like state
 * on the shared Dynamic objects, and builds a bottom dialog for the more button.
 */
package com.zenrolio.mobile.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.utils.PackageUtil;
import com.zenrolio.mobile.home.bean.Dynamic;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

public class MuseumDynamicAdapter extends RecyclerView.Adapter<MuseumDynamicAdapter.ViewHolder> implements BaseConfig,View.OnClickListener {
    /**
     * Like animation shared by all rows; its listener is replaced each time a like starts.
     */
    Animation animation;
    /**
     * Cleared when a like animation starts and set back to true when it ends.
     */
    boolean flag = true;
    private Context context;
    private List<Dynamic> datas;
    private List<Dynamic> hotPosts;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Screen width in pixels, measured once at construction.
     */
    private int width;
    private OnItemClickListener onItemClickListener;
    private OnMoreClickListener onMoreClickListener;
    /**
     * width × width, applied to every post picture so each one is a screen-wide square.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Ordered header views. A header's index here is both its view type and its adapter position,
     * and the order follows the order of the setter calls.
     */
    private List<View> header;
    private View recommendView;
    private View nearView;
    private Bitmap bitmap;
    private View pagerView;
    private View uploadView;
    private OnAdapterChangedListener onAdapterChangedListener;

    /**
     * Delegates with no hot-post list.
     */
    public MuseumDynamicAdapter(Context context,List<Dynamic> datas){
        this(context,datas,null);
        animation = AnimationUtils.loadAnimation(context, R.anim.like);
    }

    public MuseumDynamicAdapter(Context context, List<Dynamic> datas, List<Dynamic> hotPosts) {
        this.context = context;
        this.context = context;
        this.datas = datas;
        this.hotPosts = hotPosts;
        width = DisplayUtil.getScreenWidth(context);
        params = new RelativeLayout.LayoutParams(width, width);
        header = new ArrayList<>();
        animation = AnimationUtils.loadAnimation(context, R.anim.like);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from( parent.getContext() );
        View sView;
        // -1 marks a post row. Any other type is an index into header, and the header View object
        // itself becomes the row rather than a copy.
        if (viewType == -1) {
            sView = mInflater.inflate(R.layout.item_home_museum_dynamic, parent, false );
            ImageView image = (ImageView) sView.findViewById(R.id.iv_dynamic_pic);
            image.setLayoutParams(params);
        }else {
            sView = header.get(viewType);
        }
        return new ViewHolder(sView);
    }

    /**
     * Each call appends, so calling this or setRecommendUserView twice adds the view a second
     * time.
     */
    public void setPagerView(View pagerView){
        this.pagerView = pagerView;
        header.add(pagerView);
    }

    public void setRecommendUserView(View recommendView) {
        this.recommendView = recommendView;
        header.add(recommendView);
    }

    public void setNearView(View nearView){
        // The previous near view is removed first, so repeated calls keep a single entry. The new
        // one always goes to the end, though: [pager, near, upload] becomes [pager, upload,
        // newNear].
        header.remove(this.nearView);
        this.nearView = nearView;
        header.add(nearView);
    }

    public View getRecommendUserView(){
        return recommendView;
    }

    public void setUploadView(View uploadView){
        this.uploadView = uploadView;
        header.add(uploadView);
    }

    public void removeUploadView(){
        // The index is read before removal because removing shifts later headers down, and a
        // header's index equals its adapter position. If uploadView is absent, remove returns
        // false and nothing is notified.
        int index = header.indexOf(uploadView);
        if (header.remove(uploadView)) {
            notifyItemRemoved(index);
        }
    }

    private void displayTopDynamic(ImageView imageBg,CircleImageView imageAvatar,TextView nameTv,Dynamic dynamic) {
        IRequest.display(imageBg,dynamic.image);
        IRequest.display(imageAvatar,dynamic.author.logo);
        nameTv.setText(dynamic.author.nick);
    }

    /**
     * The caller must already have appended count posts to datas, so the range starts at the first
     * new item. For example, 2 headers and 30 posts after appending 10 gives an insert of 10 at
     * position 22.
     */
    public void addItems(int count){
        notifyItemRangeInserted(header.size() + datas.size() - count, count);
    }

    /**
     * position is an index into datas, and the header count converts it to an adapter position.
     * With 3 headers, position 0 is notified as 3.
     */
    public void addItem(int position,Dynamic dynamic){
        datas.add(position, dynamic);
        notifyItemInserted(header.size() + position);
    }

    /**
     * Only posts are cleared; header views stay in place.
     */
    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * With 2 headers, positions 0 and 1 return 0 and 1 and every later position returns -1. With
     * no headers, every position returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (header.size() == 0) {
            position = -1;
        } else if(position > header.size()-1) {
            position = -1;
        }
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every bind within the last 10 positions of the full count, headers included, calls
        // onLoadMore, so it can fire several times in a row. With 50 items, positions 40 to 49
        // trigger it.
        if (getItemCount() > 0 && position >= getItemCount() - 10) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();//加载更多
            }
        }
        // Header rows are not bound here; their content belongs to whoever supplied the view.
        if (getItemViewType(position) == -1) {
            Dynamic dynamic = datas.get(position - header.size());
            // The split line is hidden only at adapter position 0, which a post reaches only when
            // there are no headers.
            if(position == 0) {
                holder.splitView.setVisibility( View.GONE );
            } else {
                holder.splitView.setVisibility( View.VISIBLE );
            }
            if (dynamic.author != null) {
                IRequest.displayAvatar(holder.avatarIv, dynamic.author.logo);
                holder.nameTv.setText(dynamic.author.nick);
                // The avatar tag carries the post to the avatar click handler.
                holder.avatarIv.setTag(dynamic);
            }
            IRequest.display(holder.bgIv,dynamic.image);
            holder.timeTv.setText(TimeUtils.getShowTime(dynamic.date_created));


            holder.contentTv.setText(dynamic.content);

            // These tags carry the post to onClick. The heart view's tag is read through zanIv,
            // whose own tag holds heartIv.
            holder.bgIv.setTag(dynamic);
            holder.heartIv.setTag(dynamic);
            holder.commentIv.setTag(dynamic);
            holder.attendNumTv.setText( dynamic.likes );
            // The follow button is made INVISIBLE on the current user's own posts, which keeps its
            // space in the layout. Otherwise its text and background reflect whether isfollowed
            // equals "1".
            if (CommData.getInstance().getUser() != null && dynamic.author != null &&
                    dynamic.author.user_id.equals(CommData.getInstance().getUser().user_id)) {
                holder.attendTv.setVisibility(View.INVISIBLE);
            } else {
                holder.attendTv.setVisibility(View.VISIBLE);
                if(dynamic.author != null && "1".equals(dynamic.author.isfollowed)) {
                    holder.attendTv.setText(context.getString(R.string.attended));
                    holder.attendTv.setBackgroundResource(R.drawable.selector_disattention);
                } else {
                    holder.attendTv.setText(context.getString(R.string.attend));
                    holder.attendTv.setBackgroundResource(R.drawable.selector_attention);
                }
                holder.attendTv.setTag(dynamic);
            }

            // liked is compared with the string "1"; any other value shows the unliked icon.
            if (dynamic.liked.equals("1")) {
                holder.zanIv.setImageResource(R.mipmap.ic_liked);
            } else {
                holder.zanIv.setImageResource(R.mipmap.ic_like);
            }
            // The label shows only when a user is logged in and the post's gym_id is non-empty and
            // equals that user's gym_id.
            if (CommData.getInstance().getUser() != null && !TextUtils.isEmpty(dynamic.gym_id) && dynamic.gym_id.equals(CommData.getInstance().getUser().gym_id)){
                holder.labelIv.setVisibility(View.VISIBLE);
            }else{
                holder.labelIv.setVisibility(View.GONE);
            }
            holder.commentNumTv.setText(dynamic.cmts);
            holder.moreIv.setTag(dynamic);

        }
    }

    @Override
    public int getItemCount() {
        // Each call also reports the post count, excluding headers, to the change listener. The
        // listener therefore runs whenever the count is queried, including from onBindViewHolder.
        int length = datas.size() + header.size();
        if (this.onAdapterChangedListener != null) {
            this.onAdapterChangedListener.onChanged(datas.size());
        }
        return length;
    }

    @Override
    public void onClick(View v) {
        // Without an item listener every click is ignored, including like and follow state changes
        // and the more dialog.
        if (onItemClickListener != null) {
            switch (v.getId()) {
                case R.id.iv_avatar:
                case R.id.civ_user:
                    Dynamic dynamic = (Dynamic) v.getTag();
                    onItemClickListener.onAvatarClick(dynamic);
                    break;
                case R.id.tv_attend:
                    // Requires a logged-in BaseActivity context. It flips isfollowed between "1"
                    // and "0", applies the new value to every loaded post by the same author, then
                    // reports it. For example, "1" gives action "0".
                    if(((BaseActivity)context).isLogin()) {
                        dynamic = (Dynamic) v.getTag();
                        String action;
                        if("1".equals(dynamic.author.isfollowed)) {
                            action = "0";
                        } else {
                            action = "1";
                        }
                        dynamic.author.isfollowed = action;
                        notifyAllAttenders(dynamic.author.user_id, action);
                        onItemClickListener.onAttend(dynamic.author.user_id, action);
                    }
                    break;
                case R.id.iv_pic:
                case R.id.iv_dynamic_pic:
                    onItemClickListener.onPicClick((Dynamic) v.getTag());
                    break;
                case R.id.iv_zan:
                    // Likes require login. iv_zan's tag is the heart overlay, and the overlay's
                    // tag is the post. Unliking lowers the count by one, hides the heart and
                    // refreshes at once. Liking raises it, so "12" becomes "13", and the refresh
                    // waits for the heart animation to end. likes must parse as an integer.
                    if(((BaseActivity)context).isLogin()) {
                        final View vHeart = (View) v.getTag();
                        dynamic = (Dynamic) vHeart.getTag();
                        if (dynamic.liked.equals("1")) {
                            dynamic.liked = "0";
                            dynamic.likes = String.valueOf(Integer.valueOf(dynamic.likes) - 1);
                            notifyDataSetChanged();
                            vHeart.setVisibility( View.GONE);
                        } else {
                            dynamic.liked = "1";
                            dynamic.likes = String.valueOf(Integer.valueOf(dynamic.likes) + 1);
                            flag = false;
                            vHeart.startAnimation(animation);
                            // Setting this listener on the shared animation replaces the one left
                            // by any earlier like.
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    vHeart.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    vHeart.setVisibility(View.GONE);
                                    flag = true;
                                    notifyDataSetChanged();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        // The tapped icon is updated at once, so the toggle shows before the next
                        // refresh.
                        if (dynamic.liked.equals("1")) {
                            ( (ImageView) v).setImageResource(R.mipmap.ic_liked);
                        } else {
                            ( (ImageView) v).setImageResource(R.mipmap.ic_like);
                        }
                        onItemClickListener.onLiked(dynamic.post_id);
                    }
                    break;
                case R.id.iv_comment:
                    dynamic = (Dynamic) v.getTag();
                    onItemClickListener.onComment(dynamic);
                    break;
                case R.id.iv_more:
                    // The more dialog is built only when both listeners are set. onMoreClick is
                    // called first, then the dialog gets five share entries plus save and report
                    // rows.
                    if (onMoreClickListener != null) {
                        dynamic = (Dynamic) v.getTag();
                        onItemClickListener.onMoreClick(dynamic);
                        // A final copy lets the anonymous dialog listeners reach the post.
                        final Dynamic d = dynamic;
                        final DialogFromBottom dialog = new DialogFromBottom(context);
                        dialog.initHeader(
                                new DialogParams(PackageUtil.getShareIcon(context, "weibo"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickListener.sharedBySina(d);
                                        dialog.dismiss();
                                    }
                                }),
                                new DialogParams(PackageUtil.getShareIcon(context, "wechat"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickListener.sharedByWechat(d);
                                        dialog.dismiss();
                                    }
                                }),
                                new DialogParams(PackageUtil.getShareIcon(context, "wechat.circle"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickListener.sharedByWxCircle(d);
                                        dialog.dismiss();
                                    }
                                }),
                                new DialogParams(PackageUtil.getShareIcon(context, "qq"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickListener.sharedByQQ(d);
                                        dialog.dismiss();
                                    }
                                }),
                                new DialogParams(PackageUtil.getShareIcon(context, "qzone"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMoreClickListener.sharedByQZone(d);
                                        dialog.dismiss();
                                    }
                                })
                        );
                        dialog.setDialogParams(new DialogParams(context.getString(R.string.save_location), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMoreClickListener.save(d.image);
                                dialog.dismiss();
                            }
                        }), new DialogParams(context.getString(R.string.report), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMoreClickListener.report(d.author.user_id);
                                dialog.dismiss();
                            }
                        }));
                        // The delete row is added only when the current user's id equals the post
                        // author's id.
                        if (CommData.getInstance().getMyId().equals(dynamic.author.user_id)){
                            dialog.addDialogParams(new DialogParams( context.getString(R.string.delete_dynamic), R.color.red, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onMoreClickListener.delete(d.post_id);
                                    dialog.dismiss();
                                }
                            }));

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Every loaded post by the matching author is updated so all their rows agree. These rows can
     * sit anywhere in the list, so the whole set is refreshed. Each post in datas must have an
     * author.
     */
    private void notifyAllAttenders(String id,String action){
        for (Dynamic item : datas) {
            if (item.author.user_id.equals(id)) {
                item.author.isfollowed = action;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setOnAdapterChangedListener(OnAdapterChangedListener onAdapterChangedListener) {
        this.onAdapterChangedListener = onAdapterChangedListener;
    }

    /**
     * An inner, non-static class, so its clicks can call the adapter's onClick. Listeners are
     * attached only to views the inflated layout actually contains, so a header view lacking these
     * ids gets none.
     */
    public class ViewHolder  extends AnimateViewHolder implements View.OnClickListener{
        ImageView bgIv;
        ImageView zanIv;
        ImageView heartIv;
        CircleImageView avatarIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView attendTv;
        TextView attendNumTv;
        ImageView moreIv;
        View splitView;
        TextView commentNumTv;
        ProgressBar uploadPb;
        ImageView commentIv;
        ImageView labelIv;

        public ViewHolder(View v) {
            super(v);
            bgIv = (ImageView) v.findViewById(R.id.iv_dynamic_pic);
            zanIv = (ImageView) v.findViewById(R.id.iv_zan);
            heartIv = (ImageView) v.findViewById(R.id.iv_like);
            avatarIv = (CircleImageView) v.findViewById(R.id.iv_avatar);
            nameTv = (TextView) v.findViewById(R.id.tv_name);
            timeTv = (TextView) v.findViewById(R.id.tv_time);
            contentTv = (TextView) v.findViewById(R.id.tv_content);
            attendTv = (TextView) v.findViewById(R.id.tv_attend);
            attendNumTv = (TextView) v.findViewById(R.id.tv_attend_num);
            moreIv = (ImageView) v.findViewById(R.id.iv_more);
            splitView = v.findViewById(R.id.view_split);
            commentNumTv = (TextView)v.findViewById(R.id.tv_comment_num);
            uploadPb = (ProgressBar)v.findViewById(R.id.pb);
            commentIv = (ImageView)v.findViewById(R.id.iv_comment);
            labelIv = (ImageView) v.findViewById(R.id.iv_label);
            if(bgIv != null) {
                bgIv.setOnClickListener(this);
            }
            if (avatarIv != null) {
                avatarIv.setOnClickListener(this);
            }
            if (commentIv != null) {
                commentIv.setOnClickListener(this);
            }
            if (zanIv != null) {
                // Tagging zanIv with the heart view lets onClick reach the overlay and, through
                // the overlay's tag, the post.
                zanIv.setTag(heartIv);
                zanIv.setOnClickListener(this);
            }
            if (attendTv != null) {
                attendTv.setOnClickListener(this);
            }
            if (moreIv != null) {
                moreIv.setOnClickListener(this);
            }
        }

        @Override
        public void animateAddImpl(ViewPropertyAnimatorListener listener) {
            // The row starts raised by 30% of its height and fully transparent, then drops into
            // place and fades in over 300 ms. Example: a 200 px row starts at -60 px.
            ViewCompat.setTranslationY(itemView, -itemView.getHeight() * 0.3f);
            ViewCompat.setAlpha(itemView, 0);
            ViewCompat.animate(itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }
        @Override
        public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {
            // Mirrors the add animation: the row rises by 30% of its height and fades out over 300
            // ms.
            ViewCompat.animate(itemView)
                    .translationY(-itemView.getHeight() * 0.3f)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(listener)
                    .start();
        }

        @Override
        public void onClick(View v) {
            // Every tapped child view is forwarded to the adapter's single dispatcher.
            MuseumDynamicAdapter.this.onClick(v);
        }
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Callbacks for taps on a post row. The follow and like callbacks run only after the adapter
     * has already updated its local state.
     */
    public interface OnItemClickListener {
        void onPicClick(Dynamic dynamic);
        void onAvatarClick(Dynamic dynamic);
        void onAttend(String id,String action);
        void onLiked(String postId);
        void onComment(Dynamic dynamic);
        void onMoreClick(Dynamic dynamic);
    }

    public interface OnMoreClickListener {
        void sharedBySina(Dynamic dynamic);
        void sharedByQQ(Dynamic dynamic);
        void sharedByQZone(Dynamic dynamic);
        void sharedByWechat(Dynamic dynamic);
        void sharedByWxCircle(Dynamic dynamic);
        void save(String url);
        void delete(String postId);
        void report(String userId);
    }

    /**
     * count is the number of posts, excluding header views.
     */
    public interface OnAdapterChangedListener {
        void onChanged(int count);
    }

}

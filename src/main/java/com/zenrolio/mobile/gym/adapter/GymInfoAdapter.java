/*
 * Feeds a gym detail screen as one RecyclerView list: a picture carousel, a details block, one row
 * per gym card, an interested-people block, a comment-count line and one row per comment.
 * getItemViewType maps positions to these sections, and onBindViewHolder subtracts the same
 * offsets to index gymCards and comments. The fixed sections are filled once, when their views are
 * created, by handing the views to an onDataLoadListener, while card and comment rows are bound
 * from the lists. User actions go out through OnActionListener. Both listeners should be set
 * before the adapter builds its views, because the creation code checks them at that point.
 */
package com.zenrolio.mobile.gym.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.gym.bean.GymCard;
import com.zenrolio.mobile.home.bean.Author;

import java.util.List;

public class GymInfoAdapter extends RecyclerView.Adapter<GymInfoAdapter.ViewHolder> implements BaseConfig {

    /**
     * View types, also stored as view tags so the ViewHolder knows which child views to look up.
     */
    private static final int PICS = 0;
    private static final int DETAILS = 1;
    private static final int CARD_LIST = 2;
    private static final int INTERESTED_HUMAN = 3;
    private static final int COMMENT_NUM = 4;
    private static final int COMMENT_LIST = 5;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Both lists are held by reference; after changing them the caller must notify the adapter so
     * that counts and offsets stay in step.
     */
    private List<GymCard> gymCards;
    private List<Comment> comments;

    private onDataLoadListener onDataLoadListener;
    private OnActionListener onActionListener;


    public GymInfoAdapter(Context context, List<GymCard> gymCards, List<Comment> comments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gymCards = gymCards;
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        switch (viewType) {
            case PICS:
                // The carousel is built in code at 230 dp height and passed whole to loadPics;
                // nothing rebinds it later.
                convertView = new InfiniteIndicatorLayout(context);
                int height = DisplayUtil.dip2px(context, 230);
                convertView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                if (onDataLoadListener != null) {
                    onDataLoadListener.loadPics(convertView);
                }
                break;
            case DETAILS:
                convertView = inflater.inflate(R.layout.layout_gym_detail, parent, false);
                if (onDataLoadListener != null) {
                    onDataLoadListener.loadDetails(convertView.findViewById(R.id.tv_open_time));
                }
                // Call and location handlers are attached only if an action listener is already
                // set when the details view is created.
                if (onActionListener != null) {
                    convertView.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onActionListener.onCall();
                        }
                    });
                    convertView.findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onActionListener.onLocation();
                        }
                    });
                }
                break;
            case CARD_LIST:
                convertView = inflater.inflate(R.layout.item_gym_card, parent, false);
                break;
            case INTERESTED_HUMAN:
                convertView = inflater.inflate(R.layout.layout_interesed_human, parent, false);
                if (onDataLoadListener != null) {
                    onDataLoadListener.loadInterestedHuman(convertView.findViewById(R.id.ll_human));
                }
                // Unlike the details block, this listener is checked at click time, so it may be
                // set later.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onActionListener != null) {
                            onActionListener.onMoreHuman();
                        }
                    }
                });
                break;
            case COMMENT_NUM:
                // The comment count is a bare TextView with 10 dp margins on every side; its text
                // comes from loadCommentNum.
                convertView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int dis = DisplayUtil.dip2px(context, 10);
                params.setMargins(dis, dis, dis, dis);
                convertView.setLayoutParams(params);

                if (onDataLoadListener != null) {
                    onDataLoadListener.loadCommentNum(convertView);
                }
                break;
            case COMMENT_LIST:
                convertView = inflater.inflate(R.layout.item_comment, parent, false);
                break;
        }
        if (convertView != null) {
            // The tag carries the view type into the ViewHolder constructor, which reads it back
            // with an int cast.
            convertView.setTag(viewType);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case CARD_LIST:
                // Cards start at position 2, after the carousel and details rows, so position 2 is
                // the first card.
                final GymCard card = gymCards.get(position - 2);
                IRequest.display(holder.cardIv, card.image);
                holder.cardNameTv.setText(card.title);
                holder.priceTv.setText("￥" + card.price);
                ((View)holder.priceTv.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onActionListener != null) {
                            onActionListener.onCardClick(card);
                        }
                    }
                });
                break;
            case COMMENT_LIST:
                // Comments follow the two header rows, the cards, the interested block and the
                // count line; with 3 cards, position 7 gives 7 - 3 - 4 = 0, the first comment.
                final int newPosition = position - gymCards.size() - 4;
                final Comment comment = comments.get(newPosition);
                // A missing comment or author leaves the row unbound.
                if (comment != null && comment.author != null) {
                    // An empty author logo falls back to the default avatar.
                    if (!TextUtils.isEmpty(comments.get(newPosition).author.logo)) {
                        IRequest.displayAvatar(holder.avatarIv, comment.author.logo);
                    } else {
                        holder.avatarIv.setImageResource(R.mipmap.ic_user_default);
                    }
                    holder.nameTv.setText(comment.author.nick);
                    holder.contentTv.setText(comment.content);
                    holder.timeTv.setText(TimeUtils.getShowTime(comment.date_created));

                    String atAuthor = comment.at_author;
                    // A non-empty at_author shows the quoted block with the replied-to author and
                    // content; otherwise the block is hidden, so a reused row does not keep an
                    // earlier reply.
                    if (!TextUtils.isEmpty(atAuthor)) {
                        holder.atLl.setVisibility(View.VISIBLE);
                        holder.atAuthorTv.setText("@" + atAuthor);
                        holder.atContentTv.setText(comment.at_content);
                    } else {
                        holder.atLl.setVisibility(View.GONE);
                    }

                    // Avatar taps pass the author's user id; these handlers are set only if an
                    // action listener exists at bind time.
                    if (onActionListener != null) {
                        holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onActionListener.onAvatar(comment.author.user_id);
                            }
                        });
                        holder.nameTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onActionListener.onName(comment.author);
                            }
                        });
                    }

                    // Row taps pass the whole comment to onAt; the listener is checked at click
                    // time.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onActionListener != null) {
                                onActionListener.onAt(comment);
                            }
                        }
                    };

                    holder.itemView.setOnClickListener(listener);
                    // This replaces the name listener set above, so taps on the name also go to
                    // onAt.
                    holder.nameTv.setOnClickListener(listener);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Four fixed rows plus one per card and one per comment; e.g. 3 cards and 2 comments give
        // 9 rows.
        return gymCards.size() + comments.size() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With n cards: 0 is pictures, 1 is details, 2 to n+1 are cards, n+2 is interested people,
        // n+3 is the comment count, and every later position is a comment. With no cards, position
        // 2 is the interested block. Every non-negative position gets a type, so -1 is returned
        // only for a negative position.
        if (position == 0) {
            return PICS;
        } else if (position == 1) {
            return DETAILS;
        } else if (position >= 2 && position < gymCards.size() + 2) {
            return CARD_LIST;
        } else if (position == gymCards.size() + 2) {
            return INTERESTED_HUMAN;
        } else if (position == gymCards.size() + 3) {
            return COMMENT_NUM;
        } else if (position > gymCards.size() + 3) {
            return COMMENT_LIST;
        }
        return -1;
    }

    /**
     * Set this before the list first creates its header views; views that already exist are not
     * refilled.
     */
    public void setOnDataLoadListener(GymInfoAdapter.onDataLoadListener onDataLoadListener) {
        this.onDataLoadListener = onDataLoadListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Receives each fixed section's view once, when it is created, so the caller can fill it.
     */
    public interface onDataLoadListener {
        void loadPics(View view);

        void loadDetails(View view);

        void loadInterestedHuman(View view);

        void loadCommentNum(View view);
    }

    public interface OnActionListener {
        void onCardClick(GymCard card);

        void onMoreHuman();

        void onAvatar(String userId);

        void onName(Author user);

        void onAt(Comment comment);

        void onCall();

        void onLocation();
    }

    /**
     * Looks up child views only for card and comment rows, chosen by the type tag; for the other
     * types every field stays null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        //课程卡
        ImageView cardIv;
        TextView cardNameTv;
        LinearLayout extraLl;
        TextView priceTv;
        //评论
        ImageView avatarIv;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        TextView atAuthorTv;
        TextView atContentTv;
        LinearLayout atLl;

        public ViewHolder(View itemView) {
            super(itemView);

            int type = (int) itemView.getTag();
            if (type == CARD_LIST) {
                cardIv = (ImageView) itemView.findViewById(R.id.iv_card);
                cardNameTv = (TextView) itemView.findViewById(R.id.tv_card_name);
                extraLl = (LinearLayout) itemView.findViewById(R.id.ll_extras);
                priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            } else if (type == COMMENT_LIST) {
                avatarIv = (ImageView) itemView.findViewById(R.id.civ_user);
                nameTv = (TextView) itemView.findViewById(R.id.tv_name);
                contentTv = (TextView) itemView.findViewById(R.id.tv_content);
                timeTv = (TextView) itemView.findViewById(R.id.tv_time);
                atAuthorTv = (TextView) itemView.findViewById(R.id.tv_at_author);
                atContentTv = (TextView) itemView.findViewById(R.id.tv_at_content);
                atLl = (LinearLayout) itemView.findViewById(R.id.ll_at);
            }
        }

    }
}

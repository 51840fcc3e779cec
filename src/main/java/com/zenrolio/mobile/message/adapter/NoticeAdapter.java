/*
 * Binds a list of NoticeBean notices into swipeable RecyclerView rows, each showing sender,
 * content, time and avatar, plus either a post image or a follow button depending on the notice
 * type. Row actions go out through an optional OnItemClickListener: tapping the surface opens the
 * post or the user, the follow button toggles follow state, and the delete area removes the notice
 * from the list. The base class's mItemManger tracks swipe layouts, and every click action also
 * closes all open rows. Binding the last position fires OnLoadMoreListener, and each getItemCount
 * call reports the size to OnAdapterSizeChangedListener.
 */
package com.zenrolio.mobile.message.adapter;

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
import com.zenrolio.mobile.comm.widget.RoundImageView;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.message.bean.NoticeBean;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrolio.mobile.comm.swipelistview.SimpleSwipeListener;
import com.zenrolio.mobile.comm.swipelistview.SwipeLayout;
import com.zenrolio.mobile.comm.swipelistview.RecyclerSwipeAdapter;

import java.util.ArrayList;

public class NoticeAdapter extends
		RecyclerSwipeAdapter<NoticeAdapter.SimpleViewHolder> implements
		BaseConfig {

	private Context mContext;
	/**
	 * The list is held by reference, so the delete handler's removals shrink the caller's list
	 * too.
	 */
	private ArrayList<NoticeBean> mDataset;

	public NoticeAdapter(Context context, ArrayList<NoticeBean> objects) {
		this.mContext = context;
		this.mDataset = objects;
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_notice_liked, parent, false);
		SimpleViewHolder holder = new SimpleViewHolder(view);
		// The listener is added once per holder when it is created, so rebinding does not stack
		// more listeners; it plays a 500 ms Tada animation on the trash view after a 100 ms delay.
		holder.swipeLayout
				.addSwipeListener(new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						YoYo.with(Techniques.Tada).duration(500).delay(100)
								.playOn(layout.findViewById(R.id.trash));
					}
				});
		return holder;
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder viewHolder,
			final int position) {
		final NoticeBean noticeBean = mDataset.get(position);
		// Binding the last row triggers paging: with 10 notices, binding position 9 calls
		// onLoadMore, and it fires again whenever that row is rebound.
		if (position == getItemCount() - 1 && onLoadMoreListener != null)
			onLoadMoreListener.onLoadMore();
		viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row's layout is unregistered from the item manager before its data is
				// removed.
				mItemManger.removeShownLayouts(viewHolder.swipeLayout);
				mDataset.remove(position);
				notifyItemRemoved(position);
				// Rebinding from the removed position onward refreshes the position each later
				// row's click handlers captured when it was bound.
				notifyItemRangeChanged(position, mDataset.size());
				mItemManger.closeAllItems();
				if (onItemClickListener != null)
					onItemClickListener.onDelete(noticeBean.msg_id);
			}
		});
		// Hands the row and its position to the same item manager that closeAllItems and the
		// delete handler act on.
		mItemManger.bindView(viewHolder.itemView, position);

		// 自定义部分
		viewHolder.userTv.setText(noticeBean.nick);
		viewHolder.contentTv.setText(noticeBean.content);
		viewHolder.timeTv.setText(TimeUtils.getShowTime(noticeBean.date_created));
		IRequest.displayAvatar(viewHolder.avatarCiv, noticeBean.logo);
		// Only the exact value "post" shows the image and opens the post on tap; any other type
		// shows the follow button and opens the user.
		if (noticeBean.type.equals("post")) {
			viewHolder.imageIv.setVisibility(View.VISIBLE);
			viewHolder.attendTv.setVisibility(View.GONE);
			IRequest.display(viewHolder.imageIv, noticeBean.post_image);
			viewHolder.swipeLayout.getSurfaceView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null)
								onItemClickListener.onDynamic(noticeBean.targetId);
							closeAllItems();
						}
					});
		} else {
			viewHolder.imageIv.setVisibility(View.GONE);
			viewHolder.attendTv.setVisibility(View.VISIBLE);

			// Only "1" counts as followed; null, empty or any other value shows the follow option.
			if (!TextUtils.isEmpty(noticeBean.isfollowed)
					&& noticeBean.isfollowed.equals("1")) {
				viewHolder.attendTv.setText(mContext.getString(R.string.attended));
				viewHolder.attendTv
						.setBackgroundResource(R.drawable.selector_disattention);
				// The tag holds the state a click switches to: "0" for a followed user and "1"
				// otherwise. The click handler sends it to onAttend and writes it back into the
				// bean.
				viewHolder.attendTv.setTag("0");
			} else {
				viewHolder.attendTv.setText(mContext.getString(R.string.attend));
				viewHolder.attendTv
						.setBackgroundResource(R.drawable.selector_attention);
				viewHolder.attendTv.setTag("1");
			}

			viewHolder.swipeLayout.getSurfaceView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null)
								onItemClickListener.onUser(noticeBean.targetId);
							closeAllItems();
						}
					});

			viewHolder.attendTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onAttend(noticeBean.targetId,
								(String) v.getTag());
						noticeBean.isfollowed = (String) v.getTag();
						// Rebinding flips the button text, background and tag from the updated
						// isfollowed. Without a listener, the state stays the same but rows still
						// close.
						notifyDataSetChanged();
					}
					closeAllItems();
				}
			});
		}
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public int getItemCount() {
		int item_count = mDataset.size();
		// RecyclerView calls this often, so the size listener can hear the same size many times,
		// not only when it changes.
		if (onAdapterSizeChangedListener != null) {
			onAdapterSizeChangedListener.onChanged(item_count);
		}
		return item_count;
	}

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		SwipeLayout swipeLayout;
		LinearLayout deleteLayout;
		TextView userTv, contentTv, timeTv, attendTv;
		CircleImageView avatarCiv;
		RoundImageView imageIv;
		/**
		 * This field hides RecyclerView.ViewHolder's own itemView field and holds the same view
		 * passed to super.
		 */
		View itemView;

		public SimpleViewHolder(View itemView) {
			super(itemView);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
			userTv = (TextView) itemView.findViewById(R.id.tv_user);
			deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
			contentTv = (TextView) itemView.findViewById(R.id.tv_content);
			timeTv = (TextView) itemView.findViewById(R.id.tv_time);
			avatarCiv = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
			imageIv = (RoundImageView) itemView.findViewById(R.id.iv_image);
			attendTv = (TextView) itemView.findViewById(R.id.tv_attend);

			// This is set once when the holder is created rather than on each bind, since it does
			// not depend on the notice.
			imageIv.setRectAdius(5.0F);
			this.itemView = itemView;
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Matches the R.id.swipe lookup in SimpleViewHolder, so every row uses the same swipe
		// layout id.
		return R.id.swipe;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * When this is null, binding the last row does nothing extra.
	 */
	private OnLoadMoreListener onLoadMoreListener;

	/**
	 * When this is null, taps still close open rows, but nothing is reported and follow state is
	 * left unchanged.
	 */
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		/**
		 * 关注
		 *
		 * @param userId
		 */
		void onAttend(String userId, String isFollowed);

		/**
		 * 查看详情
		 */
		void onDynamic(String dynamicId);

		/**
		 * 查看用户
		 */
		void onUser(String userId);

		/**
		 * 删除
		 */
		void onDelete(String id);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * When this is null, getItemCount only returns the size.
	 */
	private OnAdapterSizeChangedListener onAdapterSizeChangedListener;

	public interface OnAdapterSizeChangedListener {
		void onChanged(int size);
	}

	public void setOnAdapterSizeChangedListener(
			OnAdapterSizeChangedListener onAdapterSizeChangedListener) {
		this.onAdapterSizeChangedListener = onAdapterSizeChangedListener;
	}

}

package com.zenrolio.mobile.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.qiao.com.tipsview.TipsView;

import com.zenrolio.mobile.App;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.home.MainActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrolio.mobile.comm.swipelistview.SimpleSwipeListener;
import com.zenrolio.mobile.comm.swipelistview.SwipeLayout;
import com.zenrolio.mobile.comm.swipelistview.RecyclerSwipeAdapter;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseSmileUtils;

import java.util.List;

/**
 * Conversation list adapter. Swiping from the right edge reveals a delete area, and tapping the
 * row surface opens the conversation.
 */
public class PersonalLetterAdapter extends
		RecyclerSwipeAdapter<PersonalLetterAdapter.SimpleViewHolder> {

	private Context mContext;
	private List<EMConversation> mDataset;

	private TipsView tipsView;

	public PersonalLetterAdapter(Context context,
			List<EMConversation> objects) {
		this.mContext = context;
		this.mDataset = objects;
		// The context must be a MainActivity; any other context makes this cast throw
		// ClassCastException.
		tipsView = ((MainActivity) context).tip;
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_personal_letter, parent, false);
		return new SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder viewHolder,
			final int position) {
		viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		viewHolder.swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		viewHolder.swipeLayout
				.addSwipeListener(new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						YoYo.with(Techniques.Tada).duration(500).delay(100)
								.playOn(layout.findViewById(R.id.trash));
					}
				});
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemManger.removeShownLayouts(viewHolder.swipeLayout);
				// Messages are cleared first because the user name is read from mDataset at this
				// position before the entry is removed. MainActivity then refreshes its unread
				// display.
				EMChatManager.getInstance().clearConversation(
						mDataset.get(position).getUserName());// 清空会话消息
				mDataset.remove(position);
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, mDataset.size());
				mItemManger.closeAllItems();
				((MainActivity) mContext).showUnreadMsg();
			}
		});
		viewHolder.swipeLayout.getSurfaceView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Open rows are closed before the click is passed on, even when no
						// listener is set.
						mItemManger.closeAllItems();
						if (onItemClickListener != null)
							onItemClickListener.onItemClick(mDataset.get(position));
					}
				});
		mItemManger.bindView(viewHolder.itemView, position);

		// 自定义部分
		EMConversation conversation = mDataset.get(position);
		// Every listed conversation is expected to have a last message, since its time and body
		// are read below.
		EMMessage message = conversation.getLastMessage();
		// Chat rooms get a fixed title. For others the user name is shown, and a known EaseUser's
		// nick replaces either below.
		if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
			viewHolder.nameTv.setText("约健身");
		} else {
			viewHolder.nameTv.setText(conversation.getUserName());
		}
		// The message time is divided by 1000 before formatting. For example, 1500000000123
		// becomes "1500000000", and the remainder is dropped.
		viewHolder.timeTv.setText(TimeUtils.getShowTime(String.valueOf(message
				.getMsgTime() / 1000)));
		// 设置内容
		if (message.getBody() instanceof TextMessageBody) {
			// Text bodies get emoji spans. Image and location bodies show placeholders, and other
			// body types leave lastMsgTv unchanged.
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			Spannable span = EaseSmileUtils.getSmiledText(mContext,
					txtBody.getMessage());
			viewHolder.lastMsgTv.setText(span, TextView.BufferType.SPANNABLE);
		} else if (message.getBody() instanceof ImageMessageBody) {
			viewHolder.lastMsgTv.setText("[图片]");
		} else if (message.getBody() instanceof LocationMessageBody) {
			viewHolder.lastMsgTv.setText("[位置]");
		}

		// 加载用户头像和名称
		EaseUser easeUser = App.getApp().getEaseUser(
				conversation.getUserName());
		// Without a cached EaseUser, the name set above stays and the default avatar is shown.
		if (easeUser != null) {
			viewHolder.nameTv.setText(easeUser.getNick());
			IRequest.displayAvatar(viewHolder.avatarIv, easeUser.getAvatar());
		} else {
			viewHolder.avatarIv
					.setImageResource(R.mipmap.ic_user_default);
		}
		// 加载未读数
		if (conversation.getUnreadMsgCount() == 0) {
			// A count of zero hides the badge; otherwise the exact count is shown.
			viewHolder.numTv.setVisibility(View.GONE);
		} else {
			viewHolder.numTv.setVisibility(View.VISIBLE);
			viewHolder.numTv.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
		}
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public int getItemCount() {
		// Reports the size on every call. RecyclerView calls getItemCount often, so the size
		// callback should stay cheap.
		if (onAdapterSizeChangedListener != null) {
			onAdapterSizeChangedListener.onChanged(mDataset.size());
		}
		return mDataset.size();
	}

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		SwipeLayout swipeLayout;
		LinearLayout deleteLayout;
		ImageView avatarIv;
		TextView nameTv, timeTv, lastMsgTv, numTv;

		public SimpleViewHolder(View itemView) {
			super(itemView);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
			deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
			nameTv = (TextView) itemView.findViewById(R.id.tv_name);
			timeTv = (TextView) itemView.findViewById(R.id.tv_time);
			lastMsgTv = (TextView) itemView.findViewById(R.id.tv_last_msg);
			avatarIv = (ImageView) itemView.findViewById(R.id.civ_avatar);
			numTv = (TextView) itemView.findViewById(R.id.tv_unread_num);
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(EMConversation conversation);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private OnAdapterSizeChangedListener onAdapterSizeChangedListener;

	public interface OnAdapterSizeChangedListener {
		void onChanged(int size);
	}

	public void setOnAdapterSizeChangedListener(
			OnAdapterSizeChangedListener onAdapterSizeChangedListener) {
		this.onAdapterSizeChangedListener = onAdapterSizeChangedListener;
	}

}

/*
 * Builds swipeable chat list rows on top of BaseSwipeAdapter. generateView inflates each row,
 * finds its swipe layout, wires its delete area, and records whichever swipe layout opened most
 * recently so that closeSwipe can close it from outside.
 */
package com.zenrolio.mobile.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.comm.swipelistview.BaseSwipeAdapter;
import com.zenrolio.mobile.comm.swipelistview.SimpleSwipeListener;
import com.zenrolio.mobile.comm.swipelistview.SwipeLayout;
import com.zenrolio.mobile.message.bean.ChatItem;

import java.util.List;

public class ChatAdapter extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Starts null and is set by the swipe listener in generateView each time a row opens, so it
	 * holds only the most recently opened row.
	 */
	private SwipeLayout swipe_layout;
	private List<ChatItem> items;
	private OnDeleteButtonClick onDeleteButtonClick;

	public ChatAdapter(Context context, List<ChatItem> objects) {
		this.mContext = context;
		this.items = objects;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.listview_item, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Recording the opened layout here lets closeSwipe close it later without tracking
		// positions.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				swipe_layout = swipeLayout;
			}
		});
		getItem(position);
		LinearLayout layout_delete = (LinearLayout) v
				.findViewById(R.id.layout_delete);
		layout_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click only shows a short toast and closes this row's swipe layout; nothing
				// is removed from items.
				Toast.makeText(mContext, "delete", Toast.LENGTH_SHORT).show();
				swipeLayout.close();
			}
		});
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void fillValues(int position, View convertView) {
		TextView t = (TextView) convertView.findViewById(R.id.text_item_name);
	}

	@Override
	public void openItem(int position) {
		super.openItem(position);
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public ChatItem getItem(int position) {
		return new ChatItem();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Closes only the last row that opened and does nothing if no row has opened yet.
	 */
	public void closeSwipe() {
		if (swipe_layout != null) {
			swipe_layout.close();
		}
	}

	static class ViewHolder {
		LinearLayout layout_delete;
		TextView text_name;
		SwipeLayout swipe_layout;
	}

	public interface OnDeleteButtonClick {
		public void delete(ChatItem chatItem);
	}

	public void setOnDeleteButtonClick(OnDeleteButtonClick onDeleteButtonClick) {
		this.onDeleteButtonClick = onDeleteButtonClick;
	}

	/**
	 * Every position uses the same id, so generateView looks up R.id.swipe in each inflated row.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
}

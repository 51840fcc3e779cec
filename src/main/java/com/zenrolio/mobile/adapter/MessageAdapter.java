package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.bean.Message;

/**
 * Rows of the message list: title, subtitle and time of each message.
 */
public class MessageAdapter extends BaseAbsAdapter<Message> {

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_item, parent, false);
		}
		Message message = getItem(position);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(message.title);
		((TextView) convertView.findViewById(R.id.sub_title_tv)).setText(message.subTitle);
		((TextView) convertView.findViewById(R.id.time_tv)).setText(message.time);
		return convertView;
	}
}

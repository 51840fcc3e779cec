package com.zenrolio.mobile.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the list last handed to setDataSource; subclasses build the rows.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	private List<T> mDataSource = new ArrayList<T>();

	/**
	 * Keeps the list itself, not a copy, so later changes to it show after a notify.
	 */
	public void setDataSource(List<T> dataSource) {
		mDataSource = dataSource;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

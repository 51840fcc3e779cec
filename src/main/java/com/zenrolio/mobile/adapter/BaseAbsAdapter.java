package com.zenrolio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * An ArrayAdapter that also holds the inflater for its rows.
 */
public abstract class BaseAbsAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;

	public BaseAbsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
}

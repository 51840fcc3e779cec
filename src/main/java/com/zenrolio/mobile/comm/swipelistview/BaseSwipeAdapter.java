package com.zenrolio.mobile.comm.swipelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ListView adapter of swipe rows: generateView makes a row, fillValues binds it, and the item
 * manager keeps each position's open state.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        mItemManger.bindView(v, position);
        fillValues(position, v);
        return v;
    }

    public void openItem(int position) {
        mItemManger.openItem(position);
    }
}

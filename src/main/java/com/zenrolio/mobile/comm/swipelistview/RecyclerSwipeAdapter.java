package com.zenrolio.mobile.comm.swipelistview;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter of swipe rows; onBindViewHolder hands each row to mItemManger.bindView.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}

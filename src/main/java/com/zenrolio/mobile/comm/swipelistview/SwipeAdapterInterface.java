package com.zenrolio.mobile.comm.swipelistview;

public interface SwipeAdapterInterface {

    /**
     * Return the id of the {@link SwipeLayout} for the item at position.
     */
    public int getSwipeLayoutResourceId(int position);
}

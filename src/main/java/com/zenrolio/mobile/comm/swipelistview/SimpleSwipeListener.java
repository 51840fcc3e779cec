package com.zenrolio.mobile.comm.swipelistview;

/**
 * A SwipeListener that does nothing; override the callbacks you need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}

package com.zenrolio.mobile.comm.swipelistview;

public interface SwipeListViewListener {
    /**
     * Called when open animation finishes
     *
     * @param position Position of the item
     * @param toRight  If the item is opened to the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when close animation finishes
     *
     * @param position     Position of the item
     * @param fromRight If the item was opened to the right
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Dismiss item
     * @param reverseSortedPositions
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when open animation starts
     *
     * @param position Position of the item
     * @param action   Current action
     * @param right    If the item is opened/opening to the right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when close animation starts
     *
     * @param position Position of the item
     * @param right    If the item is open/opening to the right
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when user clicks on the front of an item
     *
     * @param position Position of the item clicked
     */
    void onClickFrontView(int position);

    /**
     * Called when the user clicks the back view
     *
     * @param position
     */
    void onClickBackView(int position);

    /**
     * Notifies the client when the translation is updated for a position
     */
    void onMove(int position, float x);

    /**
     * Notifies the client when the choice state of an item changes
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Notifies when the user starts or ends the choice mode
     */
    void onChoiceStarted();
    void onChoiceEnded();

    /**
     * Notifies the first item of the list is visible
     */
    void onFirstListItem();
    
	void onLastListItem();
	void onListChanged();
	int onChangeSwipeMode(int position);
}

package com.zenrolio.mobile.comm.swipelistview;

import java.util.List;

public interface SwipeItemMangerInterface {

    /**
     * change the mode of this attr.
     *
     * @param mode {@link SwipeItemMangerImpl.Mode}
     */
    public void setMode(SwipeItemMangerImpl.Mode mode);

    /**
     * return the mode of this attr.
     *
     * @return {@link SwipeItemMangerImpl.Mode}
     */
    public SwipeItemMangerImpl.Mode getMode();

    /**
     * open item at position.
     *
     * @param position
     */
    public void openItem(int position);

    /**
     * return whether the item at position is open.
     *
     * @param position
     */
    public boolean isOpen(int position);

    /**
     * close opened item.
     *
     * @param position
     */
    public void closeItem(int position);

    /**
     * close all opened items except the given layout.
     */
    public void closeAllExcept(SwipeLayout layout);

    /**
     * caution: dont invoke this.
     */
    void removeShownLayouts(SwipeLayout layout);

    /**
     * caution: dont invoke this.
     */
    List<SwipeLayout> getOpenLayouts();

    /**
     * caution: dont invoke this. return list of opened items' position.
     */
    List<Integer> getOpenItems();
}

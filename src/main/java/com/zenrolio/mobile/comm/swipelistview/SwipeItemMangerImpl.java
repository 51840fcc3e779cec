/*
 * Tracks which adapter positions are swiped open and keeps the swipe layouts of bound rows in step
 * with that set. bindView records the position each layout now shows and, on a layout's first
 * bind, attaches a listener through which user swipes add or drop positions. openItem, closeItem
 * and closeAllItems change the set and the shown layouts together. closeAllExcept closes layouts
 * only, relying on each layout's listener to drop its position. In Single mode, opening a row by
 * swipe, by bind or by openItem first closes the other shown rows.
 */
package com.zenrolio.mobile.comm.swipelistview;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which adapter positions are swiped open, so a recycled row shows the open state of the
 * position it is bound to. In Single mode opening one row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private final SwipeAdapterInterface mSwipeAdapter;
    /**
     * Open positions, kept even for rows scrolled off screen, so a row rebound to an open position
     * opens again.
     */
    private final Set<Integer> mOpenPositions = new HashSet<>();
    /** The swipe layouts bound so far, with the position each one shows. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();
    private Mode mMode = Mode.Single;

    public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapter) {
        mSwipeAdapter = swipeAdapter;
    }

    /** Called for each bound row; restores the position's open state on the row's swipe layout. */
    public void bindView(View view, int position) {
        SwipeLayout layout = (SwipeLayout) view.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(position));
        // Recycled layouts are already in the map and keep the listener they have.
        if (!mShownLayouts.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    if (mMode == Mode.Single) {
                        closeAllExcept(layout);
                    }
                    // A layout dropped by removeShownLayouts has no position to record.
                    if (mShownLayouts.containsKey(layout)) {
                        mOpenPositions.add(mShownLayouts.get(layout));
                    }
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    mOpenPositions.remove(mShownLayouts.get(layout));
                }
            });
        }
        // The position must be stored before the open or close below, because those fire the
        // listener, which reads the layout's position from this map. Example: a layout recycled
        // from position 3 to an open position 7 records 7, not 3.
        mShownLayouts.put(layout, position);
        if (mOpenPositions.contains(position)) {
            layout.open();
        } else {
            // If the layout was open for its previous position, this fires onClose for the new
            // position, which is not in the set, so the old position stays open and reopens when
            // it is bound again.
            layout.close();
        }
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
        closeAllItems();
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    @Override
    public void openItem(int position) {
        if (mMode == Mode.Single) {
            closeAllItems();
        }
        mOpenPositions.add(position);
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().open();
            }
        }
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : mShownLayouts.keySet()) {
            layout.close();
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : mShownLayouts.keySet()) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (Map.Entry<SwipeLayout, Integer> entry : mShownLayouts.entrySet()) {
            if (mOpenPositions.contains(entry.getValue())) {
                layouts.add(entry.getKey());
            }
        }
        return layouts;
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(mOpenPositions);
    }
}

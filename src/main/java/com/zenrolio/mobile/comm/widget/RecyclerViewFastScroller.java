/*
 * Keeps a handle and a bubble in step with a RecyclerView in both directions. List scrolling moves
 * the handle proportionally. Dragging maps the touch y to an adapter position, scrolls there and
 * updates the bubble. The handle's selected flag marks a drag in progress, and while it is set
 * scroll callbacks are ignored. setViewsToUse and setRecyclerView must both be called before any
 * of this happens.
 */
package com.zenrolio.mobile.comm.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A handle beside a RecyclerView: it follows the list's scrolling, and dragging it scrolls the
 * list to the same proportion while a bubble shows the adapter's text for that item.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Lets the inflated children draw beyond their own bounds.
        setClipChildren(false);
    }

    /** Inflates layoutResId into this view; bubbleResId names its TextView, handleResId its handle. */
    public void setViewsToUse(int layoutResId, int bubbleResId, int handleResId) {
        // Until this is called handle is null, so scroll callbacks return early and touches go to
        // the default handling.
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = (TextView) findViewById(bubbleResId);
        bubble.setVisibility(INVISIBLE);
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // While dragging, the scrolls come from scrollRecyclerView itself. Repositioning
                // here would pull the handle away from the finger.
                if (handle == null || handle.isSelected()) {
                    return;
                }
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                // For example, scroll range 2000 with extent 500 leaves 1500. An offset of 750
                // then puts the handle at half the view height. A list that fits on screen keeps
                // it at 0.
                setHandlePosition(range <= 0 ? 0 : getHeight() * (float) rv.computeVerticalScrollOffset() / range);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < handle.getX()) {
                    // Presses left of the handle are refused. Returning false on DOWN also gives
                    // up the rest of that gesture.
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Reached by DOWN as well, so a press jumps the list straight to the touched
                // point.
                setHandlePosition(event.getY());
                scrollRecyclerView(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollRecyclerView(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        // Height 1000 with 50 items: y 500 maps to position 25, and y 1000 maps to 50, which is
        // clamped to 49.
        int position = Math.max(0, Math.min(count - 1, (int) (y / getHeight() * count)));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
    }

    private void setHandlePosition(float y) {
        // The handle is centered on y and the bubble's bottom edge sits at y. Both are kept inside
        // this view's height.
        handle.setY(Math.max(0, Math.min(getHeight() - handle.getHeight(), y - handle.getHeight() / 2f)));
        bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), y - bubble.getHeight())));
    }
}

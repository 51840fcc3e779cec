/*
 * A FrameLayout row whose last, topmost child slides sideways over the first child. The touch
 * methods turn a mainly horizontal gesture into an offset that setOffset clamps, and applyOffset
 * maps that offset onto the translationX of both views. On release the row snaps open or closed.
 * open, close and the snap all go through setOpen, which calls listeners only when the open state
 * actually changes. onLayout pins the bottom view to the drag edge and reapplies the offset after
 * each layout.
 */
package com.zenrolio.mobile.comm.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) can be dragged sideways to reveal the first child (the
 * bottom view) laid at the drag edge. Released past half the bottom view's width it stays open.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view stays in place under the surface. */
        LayDown,
        /** The bottom view moves in with the surface. */
        PullOut
    }

    public enum DragEdge {
        Left, Right
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    /**
     * mOffset is the surface's translationX: from minus the bottom width up to 0 for the Right
     * edge, and from 0 up to the width for Left. mStartOffset is its value at the last
     * ACTION_DOWN.
     */
    private float mOffset, mStartOffset, mDownX, mDownY;
    private boolean mDragging, mOpen;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        applyOffset();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    public void open() {
        setOffset(mDragEdge == DragEdge.Right ? -getBottomView().getWidth() : getBottomView().getWidth());
        setOpen(true);
    }

    public void close() {
        setOffset(0);
        setOpen(false);
    }

    private void setOpen(boolean open) {
        if (mOpen != open) {
            mOpen = open;
            // Iterating over a copy lets a listener add listeners during the callback without
            // breaking the loop.
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        int width = bottomView.getMeasuredWidth();
        int x = mDragEdge == DragEdge.Right ? getWidth() - width : 0;
        // Keeps the vertical bounds FrameLayout gave and moves the bottom view flush with the drag
        // edge. Example: a 200 px bottom view in a 1080 px row spans 880 to 1080 for the Right
        // edge.
        bottomView.layout(x, bottomView.getTop(), x + width, bottomView.getBottom());
        // an open row keeps its offset when the bottom view's width is known only now
        if (mOpen) {
            // Because setOpen ignores an unchanged state, reopening here moves the surface without
            // notifying listeners again.
            open();
        } else {
            applyOffset();
        }
    }

    private void setOffset(float offset) {
        int width = getBottomView().getWidth();
        // Example: with a 200 px bottom view and the Right edge, -250 becomes -200 and 30 becomes
        // 0.
        mOffset = mDragEdge == DragEdge.Right ? Math.max(-width, Math.min(0, offset))
                : Math.max(0, Math.min(width, offset));
        applyOffset();
    }

    private void applyOffset() {
        // With a single child the surface and the bottom view are the same view, so there is
        // nothing to slide.
        if (getChildCount() < 2) {
            return;
        }
        View bottomView = getBottomView();
        getSurfaceView().setTranslationX(mOffset);
        float hidden = mDragEdge == DragEdge.Right ? bottomView.getWidth() : -bottomView.getWidth();
        // PullOut keeps the bottom view just beside the surface. Example: Right edge, width 200,
        // offset -150 gives a translation of 50, and fully open at -200 gives 0.
        bottomView.setTranslationX(mShowMode == ShowMode.PullOut ? mOffset + hidden : 0);
        bottomView.setVisibility(mOffset == 0 ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Consuming ACTION_DOWN is what makes the later MOVE events of the gesture arrive
            // here.
            return startDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: from open at -200, a drag 80 px to the right gives -120.
                setOffset(mStartOffset + ev.getX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Example: with width 200, an offset of -120 snaps open and -90 snaps closed.
                if (Math.abs(mOffset) > getBottomView().getWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                break;
        }
        return true;
    }

    /** Starts a drag when a move is mainly sideways; the parents then leave the touch to this row. */
    private boolean startDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartOffset = mOffset;
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && getChildCount() > 1) {
            float dx = Math.abs(ev.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Measuring from here rather than from the down point keeps the surface from
                // jumping by the slop distance.
                mDownX = ev.getX();
                // Stops the parent, such as a scrolling list, from taking the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }
}

// Stand-in for TangKe's SlideMenu: a ViewGroup holding a content view over a primary (left) and a
// secondary (right) menu. open/close, or a swipe that starts at the content's edge, slides the
// content aside to show a menu; a tap on the slid content closes it.
package me.tangke.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {

    private View content, primaryMenu, secondaryMenu;
    private final int touchSlop;
    private final int edge;
    private float downX, startX;
    private boolean tracking, dragging;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setContent(View view) {
        content = replace(content, view, -1);
    }

    public void setPrimaryMenu(View view) {
        primaryMenu = replace(primaryMenu, view, 0);
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = replace(secondaryMenu, view, 0);
    }

    /** isSlideLeft: the content slides to the left and shows the secondary menu; else the primary. */
    public void open(boolean isSlideLeft, boolean isAnimated) {
        if ((isSlideLeft ? secondaryMenu : primaryMenu) != null) {
            slideTo(isSlideLeft ? -menuWidth() : menuWidth(), isAnimated);
        }
    }

    public void close(boolean isAnimated) {
        slideTo(0, isAnimated);
    }

    public boolean isOpen() {
        return content != null && content.getTranslationX() != 0;
    }

    private View replace(View old, View view, int index) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, index);
        }
        return view;
    }

    private int menuWidth() {
        return getWidth() * 4 / 5;
    }

    private void slideTo(float x, boolean animated) {
        if (content == null) {
            return;
        }
        content.animate().cancel();
        showMenus(x);
        if (animated) {
            content.animate().translationX(x).setDuration(250).withEndAction(() -> showMenus(x)).start();
        } else {
            content.setTranslationX(x);
        }
    }

    private void moveTo(float x) {
        if (x > 0 && primaryMenu == null || x < 0 && secondaryMenu == null) {
            x = 0;
        }
        x = Math.max(-menuWidth(), Math.min(menuWidth(), x));
        showMenus(x);
        content.setTranslationX(x);
    }

    private void showMenus(float x) {
        if (primaryMenu != null) {
            primaryMenu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startX = content.getTranslationX();
                dragging = false;
                float left = content.getLeft() + startX;
                boolean onContent = downX >= left && downX <= left + content.getWidth();
                tracking = isOpen() ? onContent : downX < edge || downX > getWidth() - edge;
                return isOpen() && onContent;
            case MotionEvent.ACTION_MOVE:
                dragging = tracking && Math.abs(ev.getX() - downX) > touchSlop;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || !tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    moveTo(startX + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float x = content.getTranslationX();
                if (!dragging || Math.abs(x) < menuWidth() / 2f) {
                    close(true);
                } else {
                    open(x < 0, true);
                }
                tracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                close(true);
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each menu is fixed at four-fifths of the width here, while the library's SlideMenu
            // takes a menu's width from that menu's own layout parameters.
            int w = child == content ? width : width * 4 / 5;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = child == secondaryMenu ? r - l - child.getMeasuredWidth() : 0;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        if (content != null) {
            showMenus(content.getTranslationX());
        }
    }
}

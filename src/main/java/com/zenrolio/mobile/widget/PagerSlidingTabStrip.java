/*
 * Builds one weighted TextView per adapter page inside a horizontal LinearLayout, then listens to
 * the pager. Each scroll callback stores the page and the swipe fraction, scrolls the strip to
 * centre the moving tab and asks for a redraw. onDraw then places the underline between the
 * current tab and the next one. setViewPager needs a pager that already has its adapter, and the
 * tab set stays as it was at that call.
 */
package com.zenrolio.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs named by the pager adapter's page titles, with a line under the current page
 * that follows the swipes. A tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight, tabPadding;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the weighted tabs stretch to the strip's width when together they would be
        // narrower.
        setFillViewport(true);
        // A scroll view skips its own onDraw by default; without this line the indicator would
        // never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 3 dp and 24 dp are converted to pixels once, for the current screen density.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        indicatorPaint.setColor(Color.rgb(0xFD, 0x81, 0x00));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs from an earlier call are removed before the current adapter's titles are added.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab's click handler uses its own captured index, not the loop variable.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Aims the tab's moving centre at the strip's centre. Example: a tab with left
                    // 200 and width 100, offset 0.5, in a 400 px strip gives 200 + 50 - 200 + 50 =
                    // 100.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // A selection is handled as a settled scroll with offset 0, so the indicator and
                // centring follow the same path.
                onPageScrolled(position, 0, 0);
            }
        });
        // Draws the indicator under the pager's current page before any scroll callback arrives.
        currentPosition = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // With no swipe in progress, or on the last tab, the indicator covers only the current
        // tab.
        if (next != null && currentOffset > 0) {
            // Moves each edge linearly toward the next tab. Example: the current tab spans 0–100,
            // the next spans 100–220, and the offset is 0.25, so the indicator spans 25–130.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}

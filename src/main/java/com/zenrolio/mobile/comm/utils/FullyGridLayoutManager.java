/*
 * Adds only a two-argument constructor, so all measuring is GridLayoutManager's own.
 */
package com.zenrolio.mobile.comm.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在可滚动布局中时按全部内容测量高度的网格（GridLayoutManager 的自动测量）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

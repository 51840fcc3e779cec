/*
 * Contract for a pull-to-zoom view around a root view of type T: header and zoom views,
 * styled-attribute handling, and state flags.
 */
package com.zenrolio.mobile.comm.pullrecyclerview;

import android.content.res.TypedArray;
import android.view.View;

@SuppressWarnings("unused")
public interface IPullToZoom<T extends View> {

    public boolean isParallax();

    public View getZoomView();

    public View getHeaderView();

    public void handleStyledAttributes(TypedArray typedArray);

    public boolean isHideHeader();

    public boolean isPullToZoomEnabled();

    public T getPullRootView();

    public boolean isZooming();
}

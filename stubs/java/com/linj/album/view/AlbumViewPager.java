// Stand-in for the com.linj camera/album library's AlbumViewPager: a ViewPager paging through album photos.
package com.linj.album.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AlbumViewPager extends ViewPager {
    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.dk.animation;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f010109;
        public static final int reverseLayout=0x7f01010b;
        public static final int spanCount=0x7f01010a;
        public static final int stackFromEnd=0x7f01010c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090017;
        public static final int activity_vertical_margin=0x7f09004c;
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0900dc;
    }
    public static final class drawable {
        public static final int p1=0x7f020172;
        public static final int p2=0x7f020173;
        public static final int p3=0x7f020174;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f0f000a;
    }
    public static final class string {
        public static final int app_name=0x7f0801c1;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0004;
        public static final int AppTheme=0x7f0a008e;
    }
    public static final class styleable {
        /** Attributes that can be used with a RecyclerView.
         */
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f010109, 0x7f01010a, 0x7f01010b,
            0x7f01010c
        };
        /**
  <p>This symbol is the offset where the {@link android.R.attr#orientation}
  attribute's value can be found in the {@link #RecyclerView} array.

  @attr name android:orientation
*/
        public static final int RecyclerView_android_orientation = 0;
        /**
  <p>This symbol is the offset where the {@link com.dk.animation.R.attr#layoutManager}
  attribute's value can be found in the {@link #RecyclerView} array.

  @attr name com.dk.animation:layoutManager
*/
        public static final int RecyclerView_layoutManager = 1;
        /**
  <p>This symbol is the offset where the {@link com.dk.animation.R.attr#reverseLayout}
  attribute's value can be found in the {@link #RecyclerView} array.

  @attr name com.dk.animation:reverseLayout
*/
        public static final int RecyclerView_reverseLayout = 3;
        /**
  <p>This symbol is the offset where the {@link com.dk.animation.R.attr#spanCount}
  attribute's value can be found in the {@link #RecyclerView} array.

  @attr name com.dk.animation:spanCount
*/
        public static final int RecyclerView_spanCount = 2;
        /**
  <p>This symbol is the offset where the {@link com.dk.animation.R.attr#stackFromEnd}
  attribute's value can be found in the {@link #RecyclerView} array.

  @attr name com.dk.animation:stackFromEnd
*/
        public static final int RecyclerView_stackFromEnd = 4;
    };
}

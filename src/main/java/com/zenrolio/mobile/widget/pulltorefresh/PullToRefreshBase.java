/*
 * Stacks the header, the refreshable view and the footer vertically, with the header and footer at
 * height 0; a pull is shown by resizing whichever one is being pulled. Touch handling has two
 * stages. startDrag, shared by interception and onTouchEvent, waits for a mostly vertical move
 * past the touch slop at an edge the content cannot scroll past. onTouchEvent then sizes the
 * chosen layout to half the finger's travel and, on release, either refreshes or collapses it.
 * While refreshing, no new pull starts until onRefreshComplete. Subclasses supply the content
 * through createRefreshableView and may move the header elsewhere through addHeaderLayout.
 */
package com.zenrolio.mobile.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrolio.mobile.R;

/**
 * A header above and a footer below the refreshable view. Pulling the content down at its top
 * (or up at its end) past the header height shows the header (footer) and, on release, calls the
 * listener until onRefreshComplete hides it again. The XML attribute ptrMode (default
 * pullFromStart) or setMode says which edges may be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The order of the constants matters: the XML ptrMode value is used as an index into values(),
	 * so 0 is DISABLED and 3 is BOTH.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader, mFooter;
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/** The header or footer being pulled or refreshing, else null. */
	private LoadingLayout mPulling;
	private boolean mDragging, mRefreshing;
	private float mDownX, mDownY;
	private int mPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// A ptrMode outside 0–3 makes the array index throw during inflation.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The pull height, in pixels, at or beyond which a release starts a refresh; it is also
		// the height held while refreshing.
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载…");
		// Called from this constructor before the subclass's own field initialisers run, so
		// implementations must not depend on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView skips this class's override, which would redirect the child into the
		// refreshable view. Height 0 with weight 1 gives the content all the space left over.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// The base version inserts the header at index 0, above the content.
		addHeaderLayout(mHeader);
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the header above the refreshable view; a list puts it into itself instead. */
	protected void addHeaderLayout(View header) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Children given in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The set of layouts is fixed when the proxy is made; with both flags false, the proxy's
		// setters change nothing.
		final LoadingLayout[] layouts = includeStart && includeEnd ? new LoadingLayout[]{mHeader, mFooter}
				: includeStart ? new LoadingLayout[]{mHeader}
				: includeEnd ? new LoadingLayout[]{mFooter} : new LoadingLayout[0];
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setReleaseLabel(label);
			}

			public void setTextTypeface(Typeface tf) {
				for (LoadingLayout l : layouts) l.setTextTypeface(tf);
			}

			public void setLoadingDrawable(Drawable drawable) {
				for (LoadingLayout l : layouts) l.setLoadingDrawable(drawable);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label);
			}
		};
	}

	/** Hides the header or footer and allows the next pull. */
	public void onRefreshComplete() {
		// Both flags are cleared even when no pull is active, so a stray call is harmless.
		mRefreshing = false;
		mDragging = false;
		if (mPulling != null) {
			// Collapses before clearing mPulling, because setPull resizes whatever mPulling points
			// to.
			setPull(0);
			// Resets the label and arrow so that the next pull starts in the pull state.
			mPulling.setState(LoadingLayout.PULL);
			mPulling = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once startDrag recognises a pull, the gesture is taken away from the content.
		return startDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// When a child did not consume ACTION_DOWN, returning true keeps the later moves of
			// the gesture coming here so that startDrag can judge them.
			return startDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN
					&& mMode != Mode.DISABLED && !mRefreshing;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				// Half the finger's travel since the drag began, measured in the pull's direction
				// and never below 0. Example: a header pulled 150 px gets 75 px.
				setPull((int) Math.max(0, (mPulling == mHeader ? dy : -dy) / 2));
				// The label and arrow switch to the release state once the height reaches the
				// threshold.
				mPulling.setState(mPull >= mThreshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				// A release past the threshold with no listener set collapses the layout like a
				// short pull.
				if (mPull >= mThreshold && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					refresh();
				} else {
					onRefreshComplete();
				}
				break;
		}
		return true;
	}

	/** Starts a pull when a vertical move begins at an edge that the mode allows. */
	private boolean startDrag(MotionEvent ev) {
		// No pull starts while the mode is disabled or a refresh is still running.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Every new gesture forgets the previous drag.
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dy = ev.getY() - mDownY;
			// The move must exceed the touch slop and be more vertical than horizontal, so
			// horizontal swipes pass through to the content.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				// The header is chosen only for a downward move when the content cannot scroll
				// further up; the footer is chosen in the mirror case.
				if (dy > 0 && mMode.showHeader() && !mRefreshableView.canScrollVertically(-1)) {
					mPulling = mHeader;
				} else if (dy < 0 && mMode.showFooter() && !mRefreshableView.canScrollVertically(1)) {
					mPulling = mFooter;
				} else {
					// The content keeps the gesture when it can still scroll, or when the mode
					// forbids that edge.
					return false;
				}
				mDragging = true;
				// Re-anchors at the point where the drag was recognised, so the pull grows from 0
				// instead of jumping by the slop.
				mDownY = ev.getY();
			}
		}
		return mDragging;
	}

	private void refresh() {
		mRefreshing = true;
		// Holds the layout at the threshold height until onRefreshComplete.
		setPull(mThreshold);
		mPulling.setState(LoadingLayout.REFRESHING);
		// OnRefreshListener2 takes precedence when both are set; the plain listener gets the same
		// call for either edge.
		if (mOnRefreshListener2 == null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mPulling == mHeader) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void setPull(int height) {
		mPull = height;
		// Requires mPulling to be set and to already have layout params, both of which the
		// constructor and startDrag provide.
		ViewGroup.LayoutParams lp = mPulling.getLayoutParams();
		lp.height = height;
		mPulling.setLayoutParams(lp);
	}

	/** A row with a progress bar, the loading drawable and the state and last-updated labels. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * These values double as indexes into mLabels.
		 */
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

		private final ProgressBar mProgress;
		private final ImageView mImage;
		private final TextView mLabel, mSubLabel;
		private final CharSequence[] mLabels;
		private int mState;

		LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			setGravity(Gravity.CENTER);
			mLabels = new CharSequence[]{pull, release, refreshing};
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mImage = new ImageView(context);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mSubLabel = new TextView(context);
			mSubLabel.setVisibility(GONE);
			texts.addView(mLabel);
			texts.addView(mSubLabel);
			addView(mProgress);
			addView(mImage);
			addView(texts);
			setState(PULL);
		}

		void setState(int state) {
			mState = state;
			mLabel.setText(mLabels[state]);
			mProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
			// The image is hidden while refreshing or when no drawable has been set.
			mImage.setVisibility(state == REFRESHING || mImage.getDrawable() == null ? GONE : VISIBLE);
			// The image is turned 180 degrees in the release state to show that letting go will
			// refresh.
			mImage.setRotation(state == RELEASE ? 180 : 0);
		}

		public void setPullLabel(CharSequence label) {
			mLabels[PULL] = label;
			// Reapplies the current state so that a new label shows at once if it is the active
			// one.
			setState(mState);
		}

		public void setRefreshingLabel(CharSequence label) {
			mLabels[REFRESHING] = label;
			setState(mState);
		}

		public void setReleaseLabel(CharSequence label) {
			mLabels[RELEASE] = label;
			setState(mState);
		}

		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}

		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			setState(mState);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// A null or empty label hides the second line.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}
}

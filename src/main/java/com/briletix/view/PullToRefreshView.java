/*
 * Lets one AdapterView be pulled past its top or bottom edge by moving the whole column through
 * one value, the header's top margin. That margin rests at -headerHeight; at 0 the header is fully
 * shown, and at -(header + footer height) the footer has scrolled into view. onInterceptTouchEvent
 * takes a move only when the list is already at the edge in that direction. onTouchEvent then
 * shifts the margin and swaps the label text. On release the margin either snaps back or locks at
 * the refreshing place until the matching complete method resets it.
 */
package com.briletix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.ctfook.R;

/**
 * 下拉刷新/上拉加载: wraps one GridView or ListView (the XML child). A header sits above it and a
 * footer below it, both hidden; everything moves by the header's top margin. Pulling down at the
 * top past the header calls OnHeaderRefreshListener, pulling up at the bottom past the footer calls
 * OnFooterRefreshListener; the ...RefreshComplete methods hide them again.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * mPullState holds one of the first two values, and mHeaderState and mFooterState each hold
	 * one of the last three.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private AdapterView<?> mAdapterView;
	private int mLastMotionY;
	private int mPullState;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Both bars are 50 dp, for example 100 px at density 2.0, so the header rests at -100 and
		// the footer starts loading at a margin of -200.
		mHeaderViewHeight = mFooterViewHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// A drag must move 10 dp before it counts as a pull, so taps and small jitters still reach
		// the list.
		mTouchSlop = (int) (10 * getResources().getDisplayMetrics().density);
		mHeaderView = newLabel(R.string.pull_to_refresh_pull_label);
		mFooterView = newLabel(R.string.pull_to_refresh_footer_pull_label);
	}

	private TextView newLabel(int text) {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterView children, the last one wins.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, mHeaderViewHeight);
		// In a vertical LinearLayout a negative margin on the first child hides it above the top
		// edge and moves every later child up with it, which is why the header goes in at index 0.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
		addView(mFooterView, new LayoutParams(LayoutParams.FILL_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used so the deltas do not change as this view's own content moves with
		// the margin.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the list and sends it to
			// onTouchEvent; mLastMotionY still holds the down position, so the first delta there
			// includes the slop.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Each move adds only the step since the previous event, and
			// changingHeaderViewTopMargin then scales that step.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 or more means the header was pulled fully into view.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With 100 px bars the margin must reach -200 or lower, meaning the footer was
				// dragged its whole height up, before loading starts.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 是否由本控件处理这次滑动: down at the list's top, or up at its bottom.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while either end is refreshing, and moves smaller than the slop never
		// count.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			// An empty list counts as being at the top; otherwise the first item must be the first
			// child and must not have scrolled above the top padding.
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else {
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// Pulling up needs a last child, the last item visible and that child's bottom inside
			// the bottom padding, so an empty list never pulls up.
			if (last != null && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label and state change only when the margin crosses 0, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header by a third of the finger's move, never back past its hidden place.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		// The margin moves 0.3 of the finger's travel: a 100 px drag moves it 30 px, so a header
		// at -100 needs about 333 px of drag to reach 0. The clamp stops a down pull from going
		// above the resting place and an up pull from going below it.
		int newTopMargin = (int) (getHeaderTopMargin() + deltaY * 0.3f);
		if (mPullState == PULL_DOWN_STATE) {
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		} else {
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the header fully shown while the listener works.
		setHeaderTopMargin(0);
		mHeaderView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// This parks the column with the footer shown until onFooterRefreshComplete is called.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Both complete methods return the margin to its resting -headerHeight; one of them must be
	 * called before a new pull can start, because isRefreshViewScroll refuses while a state is
	 * REFRESHING.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * Setting the params again requests a new layout, and that layout is what moves the column on
	 * screen.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}

/*
 * Extends ListView with a header whose visible height is its content's layout height, and a footer
 * whose pull is its content's bottom padding. onTouchEvent grows one of them while the list sits
 * at its top or bottom, and sets READY once a threshold is passed. On release it starts a refresh
 * or a load that calls the IXListViewListener. mPullRefreshing and mPullLoading block a second
 * start until the caller ends it with stopRefresh or stopLoadMore.
 */
package com.telvetra.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

/**
 * A ListView with pull to refresh and pull up (or tap the footer) to load more. It holds one
 * header view, so the list's item positions start at 1.
 */
public class XListView extends ListView {

	/**
	 * Told when the user asks for a refresh or for the next page. The caller ends each with
	 * stopRefresh() or stopLoadMore().
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * These three states are shared by the header and the footer.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** A finger move of this many pixels moves the header or footer by one. */
	private static final float OFFSET_RATIO = 1.8f;
	/** Heights in dp: a header pulled past its own height refreshes, a footer pulled this far loads. */
	private static final int HEADER_HEIGHT_DP = 60;
	private static final int PULL_LOAD_MORE_DP = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no base point: set on DOWN and reset on any action other than DOWN or MOVE.
	 */
	private float mLastY = -1;

	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private int mPullLoadDelta;
	private int mFooterState = STATE_NORMAL;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 the header refreshes past 120 pixels and the footer loads past 100.
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * density);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DP * density);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		setHeaderVisibleHeight(0);
		// The header is not selectable, and it takes position 0.
		addHeaderView(header, null, false);

		LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true); loading more is off by default.
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Turns pulling down to refresh on or off; off hides the header.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Turns loading more on or off; off hides the footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Turning it on also drops any load in progress and resets the footer.
		if (enable) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends a refresh and folds the header away.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * Ends a load of more rows and puts the footer back to its tap hint.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Text shown in the header as the time of the last refresh.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen here only sets the base, so its deltaY is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pull-down works only while the header row is first visible; once the header is open,
			// upward moves shrink it too.
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// A 90-pixel finger move grows the header by 50; the setter never lets it go below
				// 0.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the header at the top, and returning true stops the list from scrolling
				// with the finger.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer, so this holds once the footer row is
			// visible; deltaY is negative when the finger moves up, which adds to the pull.
			if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading
					&& (getFooterPull() > 0 || deltaY < 0)) {
				setFooterPull(getFooterPull() - (int) (deltaY / OFFSET_RATIO));
				setFooterState(getFooterPull() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
				return true;
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the pull.
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0 && !mPullRefreshing) {
				// A header released past its height refreshes and stays open; otherwise it folds
				// away.
				if (mHeaderState == STATE_READY) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (getFooterPull() > 0) {
				// The footer always springs back; the load starts only if it had reached READY.
				boolean load = mFooterState == STATE_READY;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Reached for DOWN, for releases and for moves not used by a pull, so normal scrolling and
		// clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards the footer tap, which skips the checks onTouchEvent makes.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// Read back from the layout height, which only setHeaderVisibleHeight writes.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids resetting the arrow and text on every move.
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterPull() {
		// The pull is kept as the footer content's bottom padding.
		return mFooterContent.getPaddingBottom();
	}

	private void setFooterPull(int pull) {
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), Math.max(pull, 0));
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}

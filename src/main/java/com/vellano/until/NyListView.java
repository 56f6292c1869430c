/*
 * Follows finger movement to drive a pull-down refresh header and a pull-up load-more footer, and
 * calls onRefresh or onLoadMore when a drag passes mReady. mRefreshing and mLoading block repeat
 * requests until the owner calls stopRefresh or stopLoadMore, so each callback must be followed by
 * that call. Movement only updates the hints and the header padding; the decision is made when the
 * finger lifts or the gesture is cancelled.
 */
package com.vellano.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellano.R;

/**
 * A ListView with a pull-to-refresh header (always row 0, so data rows start at position 1) and
 * a load-more footer shown while setPullLoadEnable(true). Pulling the header down far enough and
 * letting go refreshes; pulling up at the end of the list, or a tap on the footer, loads more.
 */
public class NyListView extends ListView {

	public interface NyListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private NyListViewListener mListener;
	private View mHeaderContent, mHeaderArrow, mFooterContent;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private boolean mRefreshing, mLoading, mPullLoadEnable;
	/**
	 * mLastY of -1 means no previous point. mPull and mPush add up the downward and upward drag in
	 * pixels for the current gesture.
	 */
	private float mLastY = -1, mPull, mPush;
	private final float mReady;

	public NyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels; at density 2.0 a drag must pass 120 px before letting go triggers.
		mReady = 60 * context.getResources().getDisplayMetrics().density;
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so row 0 takes no clicks. It is added in the constructor,
		// before any adapter, as older Android versions require.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.listview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setHeader(false, R.string.listview_header_hint_normal);
		// The footer starts hidden; the owner turns it on once more data can be loaded.
		setPullLoadEnable(false);
	}

	public void setListViewListener(NyListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the header as refreshing and asks the listener for the first page.
	 */
	public void statrload() {
		mRefreshing = true;
		// Also reached from the release branch of onTouchEvent, so code and gesture start a
		// refresh the same way.
		setHeader(true, R.string.listview_header_hint_loading);
		if (mListener != null)
			mListener.onRefresh();
	}

	public void stopRefresh() {
		// Only a refresh that was actually running updates the last-refresh time; on an idle list
		// this call just resets the header.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderTime.setText(getContext().getString(R.string.listview_header_last_time)
					+ Until.getSysDate("HH:mm:ss"));
		}
		setHeader(false, R.string.listview_header_hint_normal);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.listview_footer_hint_normal);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Disabling during a load also clears mLoading and its spinner.
		stopLoadMore();
	}

	private void startLoadMore() {
		// No load while the footer is hidden, while one is already running, or with no listener to
		// tell.
		if (!mPullLoadEnable || mLoading || mListener == null)
			return;
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.listview_loadmore);
		mListener.onLoadMore();
	}

	private void setHeader(boolean refreshing, int hint) {
		// The header is visible while refreshing or as soon as any pull distance has built up.
		mHeaderContent.setVisibility(refreshing || mPull > 0 ? View.VISIBLE : View.GONE);
		// While dragging, the top padding grows at half the finger distance, so a 100 px pull
		// gives 50 px. A refresh pins it to 0.
		mHeaderContent.setPadding(0, refreshing ? 0 : (int) (mPull / 2), 0, 0);
		mHeaderArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(hint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no recorded previous point counts as zero distance, so the first move
			// does not jump.
			float dy = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pull mode applies only at the top and outside a refresh. Once mPull is above 0,
			// upward moves shrink it toward 0 rather than switching to push.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (mPull > 0 || dy > 0)) {
				mPull = Math.max(0, mPull + dy);
				setHeader(false, mPull > mReady ? R.string.listview_header_hint_ready
						: R.string.listview_header_hint_normal);
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1) {
				// dy is negative for upward motion, so subtracting it grows mPush; moving up 30 px
				// adds 30.
				mPush = Math.max(0, mPush - dy);
				mFooterHint.setText(mPush > mReady ? R.string.listview_footer_hint_ready
						: R.string.listview_footer_hint_normal);
			}
			break;
		default:
			// The decision is taken before the counters are reset, because setHeader and statrload
			// read mPull.
			boolean refresh = mPull > mReady && !mRefreshing;
			boolean more = mPush > mReady;
			mPull = 0;
			mPush = 0;
			mLastY = -1;
			if (refresh) {
				statrload();
			} else {
				// With mPull now 0 the header collapses, or it stays in its loading state if a
				// refresh is still running.
				setHeader(mRefreshing, mRefreshing ? R.string.listview_header_hint_loading
						: R.string.listview_header_hint_normal);
				if (more)
					startLoadMore();
				else if (!mLoading)
					mFooterHint.setText(R.string.listview_footer_hint_normal);
			}
			break;
		}
		// The event is always passed on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}

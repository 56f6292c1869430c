/*
 * Extends a ListView with pull-up and automatic paging through a FooterView. The footer is added
 * on the first setAdapter call. While the last row is visible, dragging up stretches the footer's
 * bottom margin. Releasing past 50 px calls triggerLoadMore, and a Scroller then animates the
 * margin back to 0 in computeScroll. The list registers itself as the scroll listener and forwards
 * each callback to the caller's listener. When the network is up, a move wraps that listener in
 * AutoLoadScrollListener, which triggers a load once the end is reached. The loading flag blocks
 * repeated triggers until finishLoading or setLoadMoreEnabled(true) clears it.
 */
package com.lanvivia.lottery.loadmore;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.lanvivia.lottery.util.AppUtil;

/**
 * Super listview with load-more function.
 * How to use?
 * <ul>
 * <li>First, implement {@code OnLoadMoreListener} and update list items after loading data from remote.</li>
 * <li>Second, call {@code finishLoading()} after loaded data</li>
 * </ul>
 * 
 */
public final class LoadMoreListView extends ListView implements OnScrollListener {

	 
	/**
	 * -1 means no gesture is being tracked; it is set on a down event and reset on any action
	 * other than down or move.
	 */
	private float lastTouchY = -1;

	private Scroller scroller;

	private OnScrollListener scrollListener;
	private OnLoadMoreListener loadMoreListener;



	private FooterView footer;
	private boolean loadMoreEnabled;
	private boolean loading;
	/**
	 * Set to 1 while the scroller animates the footer margin back to zero; computeScroll reads it.
	 */
	private int scrollingBack;
	/**
	 * Latest item count reported by onScroll, compared with the last visible position to detect
	 * the end of the list.
	 */
	private int totalItemCount;

	private boolean footerAdded = false;
	
	private Context context=null;

	public LoadMoreListView(Context context) {
		super(context);
		this.context=context;
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers the list itself with the superclass; the overridden setOnScrollListener below
		// only stores the caller's listener, which the two callbacks forward to.
		super.setOnScrollListener(this);

		footer = new FooterView(context);

	}

	/**
	 * Sets loading and the loading row even when load-more is disabled or no listener is set; only
	 * the callback is skipped then.
	 */
	void triggerLoadMore() {
		loading = true;
		// footer state 2: loading
		footer.setState(2);
		if (loadMoreListener != null && loadMoreEnabled) {
			loadMoreListener.onLoadMore();
		}
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setLoadMoreEnabled(boolean enable) {
		this.loadMoreEnabled = enable;
		// Disabling collapses the footer and detaches its click handler; enabling also clears any
		// loading flag left set.
		if (!loadMoreEnabled) {
			footer.hide();
			footer.setOnClickListener(null);
		} else {
			loading = false;
			footer.show();
			// footer state 0: normal
			footer.setState(0);
			footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	@Override
	public void computeScroll() {
		// On each frame while the animation runs, the current offset becomes the footer margin,
		// and postInvalidate requests the next frame.
		if (scroller.computeScrollOffset()) {
			// 1: the footer margin is scrolling back
			if (scrollingBack == 1) {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			if (scrollListener instanceof OnAutoScrollListener) {
				OnAutoScrollListener autoScrollListener = (OnAutoScrollListener) scrollListener;

			}
		}
		super.computeScroll();
	}


	public void finishLoading() {
		if (loading) {
			loading = false;
			footer.setState(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}


	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lastTouchY == -1) {
			lastTouchY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved down since the last event.
			float deltaY = event.getRawY() - lastTouchY;
			lastTouchY = event.getRawY();
			
			/**
			 * 判断当前网络是否可用，如果可用则在滚动到列表末尾时加载下一页数据
			 */
			if (AppUtil.isNetworkAvailable(context) && !(this.scrollListener instanceof AutoLoadScrollListener)) {
				// The instanceof check stops double wrapping; a later setOnScrollListener replaces
				// the wrapper, and the next move wraps again.
				this.scrollListener=new AutoLoadScrollListener(this.scrollListener);
			}
			
			
			// At the list end, moving the finger up grows the margin by -deltaY / 1.5. For
			// example, margin 30 with deltaY -30 gives 50, which keeps the normal state, and a
			// further -3 gives 52, which switches to release-to-load. While the margin is 0, a
			// downward move of 50 px or more is ignored.
			if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 50)) {
				int newBottomMargin = (int) (-deltaY / 1.5f)
						+ footer.getBottomMargin();
				if (loadMoreEnabled && !loading) {
					if (newBottomMargin > 50) {
						// footer state 1: release to load
						footer.setState(1);
					} else {
						footer.setState(0);
					}
				}

				// A negative result is ignored by setBottomMargin.
				footer.setBottomMargin(newBottomMargin);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastTouchY = -1;
			if (getLastVisiblePosition() == totalItemCount - 1) {
				// Releasing past 50 px starts a load; the margin then animates from its current
				// value to 0 over 400 ms through computeScroll.
				if (loadMoreEnabled && footer.getBottomMargin() > 50) {
					triggerLoadMore();
				}

				int bottomMargin = footer.getBottomMargin();
				if (bottomMargin > 0) {
					scrollingBack = 1;
					scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
							400);
					invalidate();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the first adapter, however often setAdapter is
		// called.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
	
	public interface OnAutoScrollListener extends OnScrollListener
	{

	}	
	/**
	 * Loads the next page when the footer row comes into view, once until it finishes, and passes
	 * every callback on to the listener it replaced.
	 */
	final class AutoLoadScrollListener implements OnScrollListener {
		private LoadMoreListView owner = LoadMoreListView.this;
		private final OnScrollListener replaced;

		AutoLoadScrollListener(OnScrollListener replaced) {
			this.replaced = replaced;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {


			// onScroll in the list stores the count before forwarding here. For example, first
			// item 10 plus 8 visible with 18 items triggers a load, and loading then blocks
			// repeats until finishLoading.
			if (firstVisibleItem + visibleItemCount == owner.totalItemCount && !owner.loading) {
				owner.triggerLoadMore();	
			}
			if (replaced != null) {
				replaced.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (replaced != null) {
				replaced.onScrollStateChanged(view, scrollState);
			}

		}
	}
	
}

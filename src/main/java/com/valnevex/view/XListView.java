/*
 * A ListView that grows a header while the user drags down from the top of the list, and a footer
 * that loads more when it is tapped. The owner hears about both through IXListViewListener. A drag
 * in onTouchEvent changes the header's visible height through updateHeaderHeight. Releasing past
 * the threshold sets mPullRefreshing and calls onRefresh, and a footer tap sets mPullLoading and
 * calls onLoadMore. Each flag blocks a second request of its kind until the owner calls
 * stopUpdate, which clears both flags and collapses the header.
 */
package com.valnevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、点击加载更多的ListView
 * 头部占第0行，所以数据的位置从1开始
 */
public class XListView extends ListView {

	/**
	 * The finger's movement is divided by this before it is added to the header. For example, a 90
	 * px drag makes the header 50 px taller.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉的阻力
	/**
	 * Converted to pixels in initWithContext: at density 2.0 the release threshold is 120 px.
	 */
	private static final int HEADER_HEIGHT_DP = 60; // 松开刷新的高度

	/**
	 * -1 means no previous touch position is known; onTouchEvent then seeds it from the current
	 * event.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private LinearLayout mLinearLayoutUpdateTime;
	private TextView mUpdateTime;
	/**
	 * Release threshold in pixels; a refresh also holds the header at exactly this height.
	 */
	private int mHeaderHeight;
	/**
	 * Height of the inner header layout, never below 0; the drag and release logic reads this
	 * field rather than the layout params.
	 */
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the threshold until stopUpdate; while it is true, drags no longer
	 * resize the header.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = true;
	/**
	 * True from a footer tap until stopUpdate, so repeated taps trigger only one onLoadMore.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * density);

		// 头部的高度随下拉改变，ListView不认高度0，所以改里面一层的高度
		mHeaderView = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The inner layout starts at height 0, so the header is invisible until it is dragged.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderContent.addView(mHeaderHint);
		mLinearLayoutUpdateTime = new LinearLayout(context);
		mLinearLayoutUpdateTime.setOrientation(LinearLayout.HORIZONTAL);
		TextView updateTimeLabel = new TextView(context);
		updateTimeLabel.setText("最后更新：");
		mLinearLayoutUpdateTime.addView(updateTimeLabel);
		mUpdateTime = new TextView(context);
		mUpdateTime.setText("刚刚");
		mLinearLayoutUpdateTime.addView(mUpdateTime);
		mHeaderContent.addView(mLinearLayoutUpdateTime);
		// Not selectable, and it takes position 0, so data rows start at position 1.
		addHeaderView(mHeaderView, null, false);

		// 隐藏底部时隐藏里面一层，外层随之高度为0
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		int padding = (int) (10 * density);
		mFooterContent.setPadding(0, padding, 0, padding);
		// The outer footer wraps its content, so setting the content to GONE shrinks the footer to
		// nothing.
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterHint = new TextView(context);
		mFooterHint.setText("点击加载更多");
		mFooterContent.addView(mFooterHint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registered after the header, so it follows all adapter rows.
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a header that is already showing; mPullRefreshing is left as it is.
			updateHeaderHeight(0);
		}
	}

	/**
	 * 是否可以点击加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also gates startLoadMore, so a disabled footer ignores taps even if showFooterView makes
		// it visible again.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 头部、底部是否显示正在加载
	 */
	public void enableUpdateView(boolean enable) {
		// Changes only the hint texts; neither flag nor the header height is touched.
		if (enable) {
			mHeaderHint.setText("正在加载...");
			mFooterHint.setText("正在加载...");
		} else {
			mHeaderHint.setText("下拉刷新");
			mFooterHint.setText("点击加载更多");
		}
	}

	/**
	 * 显示或隐藏头部的最后更新时间
	 */
	public void SetLinearLayoutUpdateTime(int visibility) {
		mLinearLayoutUpdateTime.setVisibility(visibility);
	}

	/**
	 * Toggles visibility alone, without changing mEnablePullLoad.
	 */
	public void showFooterView(int visibility) {
		mFooterContent.setVisibility(visibility);
	}

	/**
	 * 刷新或加载结束
	 */
	public void stopUpdate() {
		mPullRefreshing = false;
		mPullLoading = false;
		// Collapses the header from its held refresh height back to 0.
		updateHeaderHeight(0);
		mHeaderHint.setText("下拉刷新");
		mFooterHint.setText("点击加载更多");
		// Stamps the update time in the device's locale at the moment the load ends.
		mUpdateTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
	}

	private void startLoadMore() {
		// Returns without effect while a load is pending, until stopUpdate clears the flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(int height) {
		// Negative heights, which come from upward drags, are clamped to 0.
		mHeaderVisibleHeight = height < 0 ? 0 : height;
		// The layout params were created in initWithContext as LinearLayout params, so this cast
		// holds.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = mHeaderVisibleHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN was not seen here, so the first delta is not measured
		// from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header resizes only while the list shows its first row. Growth must start with a
			// downward move; once the header is open, upward moves shrink it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// The cast truncates on every move. For example, a 20 px step adds int(20 / 1.8) =
				// 11 px, and a 1 px step adds nothing.
				updateHeaderHeight((int) (mHeaderVisibleHeight + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderVisibleHeight > mHeaderHeight ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// Every other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture and forgets
			// the last position.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisibleHeight > 0) {
				// A release past the threshold starts a refresh; a release below it only collapses
				// the header.
				if (mHeaderVisibleHeight > mHeaderHeight) {
					mPullRefreshing = true;
					// Holds the header at the threshold height until stopUpdate runs.
					updateHeaderHeight(mHeaderHeight);
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					updateHeaderHeight(0);
				}
			}
			break;
		}
		// The list still receives every event, so its normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * The owner's callbacks: onRefresh after a pull-release past the threshold, onLoadMore after a
	 * footer tap.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

/*
 * ViewPager that records where a touch goes down. If the touch lifts within the system touch slop
 * on both axes, it reports the current page to a callback. Every event still goes on to normal
 * ViewPager handling, so swiping is unchanged.
 */
package com.valnevex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 首页轮播的ViewPager，点击（按下抬起之间没有滑动）时回调当前页
 */
public class HomeViewPager extends ViewPager {

	private ClickCallBack mClickCallBack;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public HomeViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setClickCallBack(ClickCallBack clickCallBack) {
		mClickCallBack = clickCallBack;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// With a slop of 16 px, a lift 10 px from the down point counts as a click, while a
			// lift 20 px away does not.
			if (mClickCallBack != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mClickCallBack.clickCallBack(getCurrentItem());
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface ClickCallBack {
		void clickCallBack(int currentItem);
	}
}

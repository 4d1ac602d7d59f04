/*
 * Shows a banner carousel that moves on every three seconds, with a row of dots marking the
 * current image. onCreateView inflates the layout and sizes the pager. initData must then be
 * called with the banner list to fill the adapter, build the dots and start the timer thread. That
 * thread posts messages to mHandler, which advances the pager unless the user is dragging it.
 * onPause and onResume switch posting off and on, and onDestroy ends the thread's loop. Pager
 * positions map to dots modulo the number of images.
 */
package com.valnevex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnevex.R;
import com.valnevex.adapter.MainBannerPagerAdapter;
import com.valnevex.entity.WebListRspInfo;
import com.valnevex.view.HomeViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页顶部图标拖动
 * 
 *
 */
public class NewHomeBannerFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private View view;
	private HomeViewPager mScrollPager = null;

	private MainBannerPagerAdapter mPagerAdapter;
	private LinearLayout ll_banner_dot;
	/**
	 * Holds one dot per banner image. It stays empty until initData runs, and the modulo code
	 * checks its length before dividing.
	 */
	private ImageView[] tips = {};
	private Thread threadChangeTip;
	/**
	 * Volatile because the main thread writes it and the timer thread reads it. After onDestroy,
	 * the thread exits once its current sleep ends.
	 */
	private volatile boolean isLoop = true;
	/**
	 * Keeps the handler from advancing the pager until initData has finished setting it up.
	 */
	private boolean canChange = false;
	private boolean isScroll;
	/**
	 * While the fragment is paused, the timer thread keeps running but posts no messages.
	 */
	private volatile boolean canChangePic = true;
	private HomeViewPager.ClickCallBack clickCallBack = new HomeViewPager.ClickCallBack() {

		@Override
		public void clickCallBack(int currentItem) {


		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_tip, container, false);
		initViewPager();
		return view;
	}

	/**
	 * @Description: 初始化轮播pager
	 */
	private void initViewPager() {
		mScrollPager = (HomeViewPager)view. findViewById(R.id.adv_pager);

		ll_banner_dot = (LinearLayout)view.findViewById(R.id.viewGroup);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pager spans the full screen width and one fifth of its height, so a screen 1920 px
		// tall gives a pager 384 px high.
		mScrollPager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,dm.heightPixels/5));

	}

	/**
	 * Requires onCreateView to have run first, because mScrollPager is used here without a null
	 * check.
	 */
	public void initData(List<WebListRspInfo> listWebArticleRspInfo) {

		mPagerAdapter = new MainBannerPagerAdapter(getActivity());

		mScrollPager.setAdapter(mPagerAdapter);// 增加一个空的adapter，会在回调中增加有数据的adapter
		mScrollPager.setClickCallBack(null);

		canChange = false;
		List<Map<String, String>> imgInfo = new ArrayList<Map<String, String>>();
		if (listWebArticleRspInfo != null && listWebArticleRspInfo.size() > 0) {
			for (WebListRspInfo webArticleRspInfo : listWebArticleRspInfo) {
				Map<String, String> items = new HashMap<String, String>();
				// A null entry still adds a page, whose map has no title and an empty imgUrl.
				if (webArticleRspInfo != null) {
					String title = webArticleRspInfo.getDesc();
					if (title != null) {
						items.put("title", title);
					} else {
						items.put("title", "");
					}
				}

				if (webArticleRspInfo != null && webArticleRspInfo.getUrl() != null) {
					items.put("imgUrl", webArticleRspInfo.getUrl());
				} else {
					items.put("imgUrl", "");
				}
				imgInfo.add(items);
			}
		}

		mPagerAdapter.updateDatas(imgInfo);
		// The page listener and the click callback are installed only when at least one image
		// exists.
		if (imgInfo.size() > 0) {
			mScrollPager.setCurrentItem(Integer.MAX_VALUE);
			mScrollPager.setOnPageChangeListener(this);
			mScrollPager.setAdapter(mPagerAdapter);
			mScrollPager.setClickCallBack(clickCallBack);
		}

		// The dots and the start position are set after setAdapter, which moves the pager back to 0.
		initTips(imgInfo.size());
		canChange = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		canChangePic = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		canChangePic = true;
	}

	private void initTips(int size) {
		tips = new ImageView[size]; // 窗口数量
		ll_banner_dot.removeAllViews();
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.feature_point_cur); // 默认选中第一个
			} else {
				tips[i].setBackgroundResource(R.drawable.feature_point);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
			layoutParams.leftMargin = 15; // 设置原点，空间大小
			layoutParams.rightMargin = 1;
			ll_banner_dot.addView(imageView, layoutParams);
		}

		// The timer thread is started only once. Later calls to initData reuse it.
		if (threadChangeTip == null) {
			threadChangeTip = new Thread(new Runnable() {
				public void run() {
					while (isLoop) {
						SystemClock.sleep(3000);
						if(canChangePic){
							mHandler.sendEmptyMessage(0);
						}
					}
				}
			});

			threadChangeTip.start();
		}

		if (size != 0) {
			// Starts near the middle of the position range, on a multiple of the image count, so
			// the first image is shown. For example, with 4 images, 1073741823 % 4 = 3 gives
			// position 1073741820, which is dot 0.
			int multiple = Integer.MAX_VALUE / 2;
			int remainder = multiple % size;
			int itemPositio = multiple - remainder;
			mScrollPager.setCurrentItem(itemPositio);
		}

	}


	@Override
	public void onPageScrollStateChanged(int state) {
		// 页面状态改变时
		if (state == ViewPager.SCROLL_STATE_IDLE) { // 停止状态
			isScroll = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 正在滑动时
		if (tips.length > 0) {
			// Position 0 modulo the image count with zero offset counts as not scrolling, so the
			// next timer tick may advance the pager.
			boolean isError = (position % tips.length) <= 0 && positionOffset <= 0 && positionOffsetPixels <= 0;
			if (isError)
				isScroll = false;
			else
				isScroll = true;
		}
	}

	@Override
	public void onPageSelected(int currentSelectPos) {
		// 滑动完毕
		setTips(currentSelectPos);

	}

	private void setTips(int selectItems) {

		if (tips == null || tips.length <= 0)
			return;

		// Maps the pager position to a dot index. For example, position 1073741821 with 4 dots
		// lights dot 1.
		int images_length = selectItems % tips.length;

		for (int j = 0; j < tips.length; j++) {
			if (j == images_length) {
				tips[j].setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				tips[j].setBackgroundResource(R.drawable.feature_point);
			}
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Handler is bound to the looper of the thread that constructs the fragment, so
			// the pager is moved there and not on the timer thread.
			if (canChange) {
				if (!isScroll) {
					mScrollPager.setCurrentItem(mScrollPager.getCurrentItem() + 1);
				}
				// The tick that skipped because of a drag resets the flag, so the next tick
				// advances unless a new scroll sets it again.
				isScroll = false;

			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread's loop, so it posts nothing further after its current sleep.
		isLoop = false;
	}
}

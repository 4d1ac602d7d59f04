/*
 * Three-page image guide with a row of dot indicators and a start link. The images are wrapped as
 * ImageViews and handed to a ViewPager. The dot at m_currentIndex is the only enabled one, and it
 * is kept in step with the page through both swipes and dot taps. The start link, shown only on
 * the last page, opens MainActivity. It also records "isStart" so SplashActivity skips this guide
 * next time.
 */
package com.valnevex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.adapter.ViewPagerAdapter;
import com.valnevex.utils.YbtSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SplashViewPageActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager m_viewpage;
	private ViewPagerAdapter m_viewPageAdapter;
	private TextView m_btnStart;
	private Context m_context;
	private ImageView[] m_dots;
	/**
	 * Index of the enabled dot; setCurDot keeps it equal to the selected page.
	 */
	private int m_currentIndex;
	private List<View> m_listViews;
	private static final int[] pics = {
		R.drawable.guide1,
		R.drawable.guide2, 
		R.drawable.guide3
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_viewpage);

		m_btnStart = (TextView) findViewById(R.id.splash_button);
		// OR-ing in the underline flag keeps the paint flags already set on the view.
		m_btnStart.setPaintFlags(m_btnStart.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_listViews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setImageResource(pics[i]);
			m_listViews.add(iv);
		}
		m_viewpage = (ViewPager) findViewById(R.id.splash_viewpager);
		m_viewPageAdapter = new ViewPagerAdapter(m_listViews);
		m_viewpage.setAdapter(m_viewPageAdapter);
		m_viewpage.setOnPageChangeListener(this);
		initDots();
		m_btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SplashViewPageActivity.this, MainActivity.class);
				SplashViewPageActivity.this.startActivity(intent);
				// 存储isStart 为true 以后使用
				YbtSharedPreferences.getInstance(m_context).putValue("isStart", true);
				finish();
			}
		});

		m_context = this;
	}

	/**
	 * Takes the first pics.length children of splash_ll as the dots, so the layout must hold at
	 * least three. Each dot's tag is its page index, which onClick reads back. Every dot starts
	 * disabled and then dot 0 is enabled.
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.splash_ll);
		m_dots = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			m_dots[i] = (ImageView) ll.getChildAt(i);
			m_dots[i].setEnabled(false);// 放置前都设置false
			m_dots[i].setOnClickListener(this);
			m_dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}

		m_currentIndex = 0;
		m_dots[m_currentIndex].setEnabled(true); // 设置位置0	为高亮
	}

	/**
	 * 设置当前第index页面
	 * @param position
	 */
	private void setCurView(int position) {
		// A tag outside 0..2 is ignored instead of being passed to the pager.
		if (position < 0 || position >= pics.length) {
			return;
		}
		// 调用ViewPage 的setCurrentItem方法显示特定的页面
		m_viewpage.setCurrentItem(position);
	}

	/**
	 * 设置当前的点
	 * @param position
	 */
	private void setCurDot(int position) {
		// Returning when position equals m_currentIndex avoids disabling the dot that was just
		// enabled. Example: selecting page 1 twice leaves dot 1 lit.
		if (position < 0 || position > pics.length - 1 || m_currentIndex == position) {
			return;
		}
		m_dots[position].setEnabled(true); 	// 高亮
		m_dots[m_currentIndex].setEnabled(false);   //与上一个点不高亮
		m_currentIndex = position;		//修改当前的页面
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		//页面选中时调用
		setCurDot(position);
		// 如果当前页面是最后一个页面  按钮设置可见
		if (position == 2) {
			m_btnStart.setVisibility(View.VISIBLE);
		} else {
			m_btnStart.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// 当前选中位置
		int position = (Integer) v.getTag();
		// 设置当前显示的页面和点
		setCurView(position);
		// If the pager's page change has already moved m_currentIndex to this position, this call
		// returns at the equality guard.
		setCurDot(position);
	}
}

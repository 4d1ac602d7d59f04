/*
 * A ScrollView subclass that adds no behavior of its own; both constructors only pass their
 * arguments on to ScrollView.
 */
package com.valnevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * “我的”页面的ScrollView
 */
public class ScrollViewExtend extends ScrollView {

	public ScrollViewExtend(Context context) {
		super(context);
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

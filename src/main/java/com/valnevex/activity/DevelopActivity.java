/*
 * Shows the static activity_develop screen with the title hidden and a back row that finishes the
 * activity.
 */
package com.valnevex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;

public class DevelopActivity extends BaseActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.activity_develop);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		TextView title = (TextView)findViewById(R.id.title_bar_text);
		title.setVisibility(View.INVISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * No data is loaded for this screen.
	 */
	@Override
	protected void initData() {
	}

}

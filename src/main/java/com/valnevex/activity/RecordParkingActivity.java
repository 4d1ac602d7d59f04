/*
 * Shows parking records in two tabs, ongoing and history, switched by a RadioGroup. Each check
 * change replaces the content of frameLayout with the fragment for that tab, creating it on first
 * use and keeping it in a field for later switches. The two buttons' text colours and backgrounds
 * are swapped to mark the selected tab, and checking the left button during setup loads the
 * ongoing tab first.
 */
package com.valnevex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.fragment.HistoryHFragment;
import com.valnevex.fragment.OnGoingFragment;
import com.valnevex.utils.NotNull;

/**
 * 我的记录泊车
 *
 */

public class RecordParkingActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup radiogroup;
	private RadioButton radioButtonGoing;	//正在泊车
	private RadioButton radioButtonHistory;	//历史泊车
	private FrameLayout frameLayout;
	private FragmentManager manager;
	private OnGoingFragment onGoingFragment;
	private Fragment hrecordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView(){
		setContentView(R.layout.activity_recordparking);
		radiogroup= (RadioGroup)findViewById(R.id.radiogroup);

		radioButtonGoing = (RadioButton) findViewById(R.id.rbLeftNew);//正在泊车
		radioButtonHistory = (RadioButton) findViewById(R.id.rbRightNew);//历史泊车
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

		manager = getSupportFragmentManager();
        // The listener is set before setChecked(true), so the initial check runs onCheckedChanged
        // and loads the ongoing fragment; reversing these lines would leave the container empty.
        radiogroup.setOnCheckedChangeListener(this);
        radioButtonGoing.setChecked(true);


        TextView title=(TextView) findViewById(R.id.title_bar_text);
        title.setVisibility(View.INVISIBLE);

		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText(getString(R.string.parking_record));

		LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
		ll_center.setVisibility(View.VISIBLE);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new transaction per change, holding a single replace that is committed at the end.
		FragmentTransaction trans = manager.beginTransaction();

		switch (checkedId) {
		case R.id.rbLeftNew:
			// Fragments are created on first selection and reused afterwards, so switching back
			// replaces the container with the same instance.
			if(!NotNull.isNotNull(onGoingFragment)){

				onGoingFragment = new OnGoingFragment();
			}
			// The selected button gets white text and an "_f" background, while the other gets the
			// title colour and its plain background.
			radioButtonHistory.setTextColor(getResources().getColor(R.color.title));
            radioButtonGoing.setTextColor(getResources().getColor(R.color.white));
			radioButtonGoing.setBackground(getResources().getDrawable(R.drawable.radio_btn_rec_f));
            radioButtonHistory.setBackground(getResources().getDrawable(R.drawable.radio_btn_rec_2));
			trans.replace(R.id.frameLayout, onGoingFragment);
			break;
			
		case R.id.rbRightNew:
			if(!NotNull.isNotNull(hrecordFragment)){
				hrecordFragment = new HistoryHFragment();
			}
			// Mirror of the ongoing case with the roles of the two buttons swapped.
			radioButtonHistory.setTextColor(getResources().getColor(R.color.white));
            radioButtonGoing.setTextColor(getResources().getColor(R.color.title));
			radioButtonGoing.setBackground(getResources().getDrawable(R.drawable.radio_btn_rec));
            radioButtonHistory.setBackground(getResources().getDrawable(R.drawable.radio_btn_rec_2_f));
            trans.replace(R.id.frameLayout, hrecordFragment);
			break;
		}
		// Commits whichever replace was queued; an id matching neither case commits an empty
		// transaction.
		trans.commit();
	}	
}

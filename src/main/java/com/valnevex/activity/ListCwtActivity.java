/*
 * Switches one frame between two list fragments using a two-button radio group. The left button
 * shows the parking list passed in as "myListCwtParking", and the right one shows the POI list
 * passed in as "listItems". Both lists are read from the starting intent's extras. When extras
 * exist, the left button is checked, which runs onCheckedChanged and fills the frame. Each
 * fragment is created on first selection and kept in a field, so switching back reuses the same
 * instance.
 */
package com.valnevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.valnevex.R;
import com.valnevex.entity.Parking;
import com.valnevex.fragment.ListAllParkFragment;
import com.valnevex.fragment.ListCwtFragment;
import com.valnevex.utils.NotNull;

import java.util.ArrayList;

public class ListCwtActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radiogroup;
	private RadioButton radioButtonCwt, radioButtonAll;
	private FrameLayout frameLayout;
	private FragmentManager manager;
	private ListCwtFragment listCwtFragment;
	private ListAllParkFragment listAllParkFragment;
	/**
	 * Both stay null when the intent has no extras; a list that is null or empty is never handed
	 * to its fragment.
	 */
	private ArrayList<PoiItem> poiItem=null;
	private ArrayList<Parking> mListPark=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	public void initView() {
		setContentView(R.layout.activity_recordparking);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButtonCwt = (RadioButton) findViewById(R.id.rbLeftNew);
		radioButtonAll = (RadioButton) findViewById(R.id.rbRightNew);
		radioButtonCwt.setText(getString(R.string.cwt));
		radioButtonAll.setText(getString(R.string.show_all));
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		manager = getSupportFragmentManager();
		// Registered before the extras are read, so the setChecked call below reaches
		// onCheckedChanged and the first fragment is shown. Without extras no button is checked
		// and the frame stays empty.
		radiogroup.setOnCheckedChangeListener(this);
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				poiItem=bundle.getParcelableArrayList("listItems");
				mListPark=bundle.getParcelableArrayList("myListCwtParking");
				radioButtonCwt.setChecked(true);
			}
		}
		TextView tView = (TextView) findViewById(R.id.title_bar_text);
		tView.setVisibility(View.VISIBLE);
		tView.setText(getString(R.string.cw));
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction per change: the chosen button gets white text and its selected
		// background while the other is dimmed, then replace leaves only the chosen fragment in
		// the frame.
		FragmentTransaction trans = manager.beginTransaction();
		switch (checkedId) {
		case R.id.rbLeftNew:
			if (!NotNull.isNotNull(listCwtFragment)) {
				listCwtFragment = new ListCwtFragment();
			}
			radioButtonAll.setTextColor(getResources().getColor(R.color.title));
			radioButtonCwt.setTextColor(getResources().getColor(R.color.white));
			radioButtonCwt.setBackground(getResources().getDrawable(
					R.drawable.radio_btn_rec_f));
			radioButtonAll.setBackground(getResources().getDrawable(
					R.drawable.radio_btn_rec_2));
			// The list is passed again on every selection, so a reused fragment still receives it.
			if (mListPark != null && mListPark.size() > 0) {
				listCwtFragment.setListPark(mListPark);
			}
			trans.replace(R.id.frameLayout, listCwtFragment);
			break;
		case R.id.rbRightNew:

			if (!NotNull.isNotNull(listAllParkFragment)) {
				listAllParkFragment = new ListAllParkFragment();
			}
			radioButtonAll.setTextColor(getResources().getColor(R.color.white));
			radioButtonCwt.setTextColor(getResources().getColor(R.color.title));
			radioButtonCwt.setBackground(getResources().getDrawable(
					R.drawable.radio_btn_rec));
			radioButtonAll.setBackground(getResources().getDrawable(
					R.drawable.radio_btn_rec_2_f));
			if (poiItem != null && poiItem.size() > 0) {
				listAllParkFragment.setmRecordList(poiItem);
			}
			trans.replace(R.id.frameLayout, listAllParkFragment);
			break;
		default:
			break;
		}

		trans.commit();
	}

}

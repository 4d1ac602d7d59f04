/*
 * Shows a map with start and stop markers joined by a straight line, the two points taken from the
 * launching Intent's extras. The base onCreate runs initView (layout, title bar, back button, map
 * lookup) and initData (coordinates) first. This class's onCreate then passes the saved state to
 * the MapView and draws. Each lifecycle callback is also forwarded to the MapView.
 */
package com.valnevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.valnevex.R;

/**
 * 路线图:起点到终点的驾车路线
 */
public class MapDriverWayViewActivity extends BaseActivity {
	private MapView mMapView;
	private AMap aMap;
	private LatLng mStart, mStop;// 起点 终点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMapView is assigned only in initView, which super.onCreate has already run, so this
		// call must stay after super.onCreate.
		mMapView.onCreate(savedInstanceState);
		showWay();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_map_driver_way);
		setSysTitleBarColor(R.color.title);
		((TextView) findViewById(R.id.title_bar_text)).setVisibility(View.INVISIBLE);
		LinearLayout ll_center = (LinearLayout) findViewById(R.id.ll_center);
		ll_center.setVisibility(View.VISIBLE);
		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("路线");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map_way);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the doubles startLat, startLng, stopLat and stopLng in the extras; a missing key
		// reads as 0.0.
		mStart = new LatLng(bundle.getDouble("startLat"), bundle.getDouble("startLng"));
		mStop = new LatLng(bundle.getDouble("stopLat"), bundle.getDouble("stopLng"));
	}

	/**
	 * 画起点 终点和路线,镜头移到两点都能看见
	 */
	private void showWay() {
		aMap = mMapView.getMap();
		aMap.addMarker(new MarkerOptions().position(mStart).title("起点"));
		aMap.addMarker(new MarkerOptions().position(mStop).title("终点"));
		// 没有路线服务,路线就是起点到终点的直线
		aMap.addPolyline(new PolylineOptions().add(mStart, mStop).width(10).color(0xff3a7be8));
		// The bounds cover both points; the 100 is padding around them, so neither marker sits at
		// the screen edge after the move.
		LatLngBounds bounds = LatLngBounds.builder().include(mStart).include(mStop).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}

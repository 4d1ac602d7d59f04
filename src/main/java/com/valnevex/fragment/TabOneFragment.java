/*
 * Shows an AMap map that locates the user once, searches for POIs within 500 m of that point, and
 * overlays them along with parking sites returned by the server. setLocationInit registers this
 * fragment as the map's location source, and the map's activate call starts a one-shot location
 * client. A successful fix is saved to fields and to DataGolbal, and initAroundSearch then starts
 * the asynchronous POI search. onPoiSearched clears the map, draws the POI overlay, requests
 * server parking with getCwtParking, and adds the user's marker back. render fills each marker's
 * info window and saves that marker's position as the navigation target that onClick sends on. The
 * fragment forwards its lifecycle calls to the MapView.
 */
package com.valnevex.fragment;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valnevex.R;
import com.valnevex.activity.DevelopActivity;
import com.valnevex.activity.ListCwtActivity;
import com.valnevex.activity.MapDriverWayViewActivity;
import com.valnevex.activity.StopCarCost;
import com.valnevex.common.DataGolbal;
import com.valnevex.entity.CurLocation;
import com.valnevex.entity.Parking;
import com.valnevex.http.JsonResult;
import com.valnevex.http.YbtHttpClient;
import com.valnevex.http.YbtRequestCallBack;
import com.valnevex.json.JsonTools;
import com.valnevex.utils.IntentUtils;
import com.valnevex.utils.MyPoiOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Fragment:停车卡片页 
 *
 */
@SuppressLint("InflateParams")
public class TabOneFragment extends Fragment implements LocationSource,AMapLocationListener,
AMap.OnMapClickListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter,PoiSearch.OnPoiSearchListener,View.OnClickListener {

	/**
	 * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
	 * null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMap aMap;
	private MapView mMapView;
	private AMapLocationClientOption mLocationOption;
	/**
	 * mlocationClient is created in activate and destroyed and set to null after the first result.
	 * activate builds a new client only while it is null.
	 */
	private AMapLocationClient mlocationClient,mLocationClient;
	private Marker locationMarker,mlastMarker;// 搜索到的Marker,已经最后点击的Marker
	private String curAddress,cityCode;
	private TextView mTextViewLeft;
	private View mRootView;
	/**
	 * Boxed values that stay null until the first successful fix.
	 */
	private Double curLatitude,curLongittude;
	/**
	 * Overwritten by render each time an info window is drawn, and read by the navigation button.
	 */
	private double mEndLat,mEndLng;//终点的经纬度
	
	
	/**
	 * Poi搜索
	 */
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query querys;
	private PoiSearch poiSearch;  
	/**
	 * Centre of the POI search; doPoiSearch does nothing while it is still null.
	 */
	private LatLonPoint lp; //记录当前几点的经纬度
	private MyPoiOverlay poiOverlay;//建立图层
	/**
	 * Holds the POIs from the latest matching search; compareLatLng and the list button read it.
	 */
	private ArrayList<PoiItem> mListPoiItem=null;//返回的poi信息
	private ArrayList<Parking> mListCwtPark = null;//停车棚的信息
	
	/**
	 * Receives the overlay index of each POI found at the same coordinates as a server parking
	 * site.
	 */
	List<Integer> listIndex = new ArrayList<Integer>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_lab_one, null);
		mTextViewLeft = (TextView)mRootView.findViewById(R.id.tv_menu_left);
		mTextViewLeft.setOnClickListener(this);
		TextView mTextViewRight = (TextView)mRootView.findViewById(R.id.tv_menu_right);
		mTextViewRight.setOnClickListener(this);
		mTextViewRight.setVisibility(View.VISIBLE);
		TextView mTextViewCenter = (TextView)mRootView.findViewById(R.id.tv_menu_center);
		mTextViewCenter.setText(getString(R.string.cw));
		mMapView = (MapView) mRootView.findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is used, and every
		// later lifecycle call is forwarded to it.
		mMapView.onCreate(savedInstanceState);
		init();
		return mRootView;
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Because of the null check, map setup runs only once per fragment instance.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.stopAnimation();
			aMap.showBuildings(true);
			setLocationInit();
		}
	}
	
	/**
	 * 初始化范围搜索
	 */
	public void initAroundSearch() {
		// 设置点击监听
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// This marker is placed at the fix point, and the circle added next is invisible.
		locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(new LatLng(lp.getLatitude(), lp.getLongitude())));
		locationMarker.showInfoWindow();
		aMap.addCircle(new CircleOptions() // 画圆
				.visible(false));
		 doPoiSearch();
	}
	
	/**
	 * 执行POI查询操作
	 */
	private void doPoiSearch() {
		String query = "\u505c\u8f66\u573a";
		// The query has an empty type and is limited by cityCode, which holds the province name
		// taken from the location fix.
		querys = new PoiSearch.Query(query, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示  
		// Up to 30 items per page; onPoiSearched uses only the first page.
		querys.setPageSize(30);// 设置每页最多返回多少条poiitem
		if (lp != null) {
			poiSearch = new PoiSearch(getActivity(), querys);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以lp点为圆心，其周围500米范围
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));
			// The search runs asynchronously, and its result arrives in onPoiSearched.
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * 设置地图定位
	 */
	private void setLocationInit(){
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true); 
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Transparent stroke and fill hide the accuracy circle, so only the point4 icon marks the
		// user.
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(0);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.point4)));
		aMap.setMyLocationStyle(myLocationStyle);
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
        // A location client that is still pending is also destroyed here.
        mMapView.onDestroy();  
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }  

	@Override  
    public void onResume() {  
        super.onResume();  
        mMapView.onResume();
        Log.e("onResume", "onResume");
    }

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		Log.e("onPause", "onPause");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	
	/**
	 * 定位激活
	 * @param listener
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.e("\u5b9a\u4f4d\u6fc0\u6d3b","\u5b9a\u4f4d\u6fc0\u6d3b");
		mListener = listener;
		// A new client is made only when none exists; with single-shot mode it delivers one
		// result, after which onLocationChanged discards it.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();// 定位参数
			mlocationClient.setLocationListener(this);
			
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度
			mLocationOption.setOnceLocation(true); //不循环
			mLocationOption.setInterval(1000*30);
			mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
			 // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
			mlocationClient.startLocation();
	
		}
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first makes any late callback a no-op.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
		
	}
	
	/**
	 * 定位变化时执行
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a successful fix; any other code takes the error branch, which logs
		// and shows the error.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
				Log.e("\u5b9a\u4f4d\u6210\u529f\u56de\u8c03", "\u5b9a\u4f4d\u6210\u529f\u56de\u8c03");
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				curLatitude = amapLocation.getLatitude();//获取纬度
				curLongittude = amapLocation.getLongitude();//获取经度
				curAddress = amapLocation.getAddress();// 地址信息
				// cityCode is filled from the province, and doPoiSearch later passes it as the
				// query's city.
				cityCode = amapLocation.getProvince();
				lp = new LatLonPoint(curLatitude, curLongittude);
				Log.e("location", curLatitude + "/ " + curLongittude);
				mTextViewLeft.setVisibility(View.VISIBLE);//定位成功之后显示
				DataGolbal.setCurLocation(new CurLocation(curLatitude, curLongittude, curAddress));
				// The search is started only after a successful fix, because it needs lp.
				initAroundSearch(); //定位结束之后就开始获取数据
				mlocationClient.onDestroy(); //单次定位已结束,先销毁再丢弃
				mlocationClient = null; //一定要置空,否则就会再次定位
			} else {
				mlocationClient.onDestroy(); //单次定位已结束,先销毁再丢弃
				mlocationClient = null; //一定要置空,否则就会再次定位
				String errText = "\u5b9a\u4f4d\u5931\u8d25," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				// The logged text includes the error code, but the toast shows only the error
				// info.
				Toast.makeText(getActivity(), amapLocation.getErrorInfo(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 获取我们的停车棚
	 */
	private void getCwtParking(){
		final YbtHttpClient client = YbtHttpClient.getInstance(getActivity());
		String url = "http://203.0.113.10:8080/Telematics/InitCode";
		Map<String, Object> params = new HashMap<String, Object>();
		// The request sends the current address and coordinates together with command 7.
		params.put("address", curAddress);
		params.put("lng", curLongittude);
		params.put("lat", curLatitude);
		params.put("commandId", 7);
		client.post(url, params,new YbtRequestCallBack<String>(getActivity()) {
					@Override
					public void proSuccessData(JsonResult jsonResult) {
									if (jsonResult != null&& RESPONSE_SUCCESS.equals(jsonResult.getCode())) {
										String jsonString = jsonResult.getData();
										if (jsonString != null && !"".equals(jsonString)) {
											mListCwtPark = (ArrayList<Parking>) JsonTools.getListObject(jsonString,Parking.class);
											if (mListCwtPark != null&& mListCwtPark.size() > 0) {
												for (int i = 0; i < mListCwtPark.size(); i++) {
													double lat = Double.parseDouble(mListCwtPark.get(i).getLat());
													double lng = Double.parseDouble(mListCwtPark.get(i).getLng());
													// If a server site sits exactly on a POI, that POI's
													// overlay marker icon is changed instead of adding a
													// second marker. Otherwise a marker is added with
													// the site's name as title and its address as
													// snippet, which render later displays.
													boolean hasSynonymousPoint = compareLatLng(lat,lng);// 对比坐标 如果乘立就不加图层
													if (!hasSynonymousPoint) {//添加我们停车场的Mark
														// 创造一个坐标
														LatLng latLng = new LatLng(lat, lng);
														aMap.addMarker(new MarkerOptions()
																.position(latLng)
																.title(mListCwtPark.get(i).getName())
																.snippet(mListCwtPark.get(i).getAddress())
																.visible(true)
																.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.our_park_logo))));
														
													}
												}
											}
										}
									}
					}
			});
	}
	
	/**
	 * 圈内的Poi坐标是否和我们的重合
	 * @param lat
	 * @param lng
	 * @return 重合为true
	 */
	private boolean compareLatLng(double lat,double lng){
		// This is a linear scan that uses exact double equality, so 30.5 and 30.5000001 do not
		// match. It returns at the first match, and poiOverlay already exists at that point
		// because getCwtParking is called only after the overlay is built.
		if (mListPoiItem != null && mListPoiItem.size() >0) {
			for (int i = 0; i < mListPoiItem.size(); i++) {
				PoiItem item = mListPoiItem.get(i); //获取Marker
				if (item != null) {//先判断是否为空
					LatLonPoint llp = item.getLatLonPoint(); //获取经纬度
					if (llp != null) { //判断是否为空
						double tempLat = llp.getLatitude();
						double tempLng = llp.getLongitude();
						if (tempLat == lat && tempLng == lng) {
							poiOverlay.modifyMarkLogo(i);
							Log.e("mark\u7684Id", i+"\u5f20");
							listIndex.add(i);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 地图上的点击
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map closes the info window of the last tapped marker.
		if (mlastMarker != null) {//点击其他的信息窗口就关闭
			mlastMarker.hideInfoWindow();
		}
	}

	/**
	 * Marker的点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		mlastMarker = marker;
		// Returning false lets the map's default marker handling run as well.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Both window callbacks inflate the same layout and fill it through render.
		View windowInfo = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);
		render(marker, windowInfo);
		return windowInfo;
	}

	/**
	 * 自定义信息窗体
	 */
	private void render(Marker marker,View windowInfo){
		if (marker != null) {
			TextView tvAdress = (TextView)windowInfo.findViewById(R.id.tv_address);
			TextView tvName = (TextView)windowInfo.findViewById(R.id.tv_name);
			ImageView imgNavigation = (ImageView) windowInfo.findViewById(R.id.img_navigation);
			ImageView imgDetial = (ImageView)windowInfo.findViewById(R.id.img_detail);
			imgNavigation.setOnClickListener(this);
			imgDetial.setOnClickListener(this);
			tvName.setText(marker.getTitle());
			tvAdress.setText(marker.getSnippet());
			// The target becomes the marker whose window was drawn last, and navigation uses that
			// marker.
			mEndLat = marker.getPosition().latitude;
			mEndLng = marker.getPosition().longitude;
			// The user's own marker is recognised by matching the current fix, so it hides both
			// the navigation button and the name.
			if (mEndLat == curLatitude && mEndLng == curLongittude) {//判断是否为定位地址 定位地址不显示导航
				imgNavigation.setVisibility(View.GONE);
				tvName.setVisibility(View.GONE);
			}else {
				imgNavigation.setVisibility(View.VISIBLE);
				tvName.setVisibility(View.VISIBLE);
			}
			
			
			Log.e("\u70b9\u51fb\u7684Mark", marker.getId()+"\u54c8\u54c8");
			String id = marker.getId();
			String temp = id.substring(6, id.length());
			// The id is parsed from index 6 onward, and 3 is subtracted; for example, a tail of
			// "10" yields 7. The result is only logged.
			int markId = Integer.parseInt(temp)-3;
			Log.e("markIdDe", markId+"\u53f7");
			
			
		}
		
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}

	/**
	 * poi信息搜索完毕调用
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// 1000 is AMap's success code for searches.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) { // 搜索poi的结果
				// Results from any query other than the latest querys are ignored.
				if (result.getQuery().equals(querys)) { // 是否是同一条
					poiResult = result;
					mListPoiItem = poiResult.getPois(); // 取得第一页的poiitem数据
					poiResult.getSearchSuggestionCitys(); 
					if (mListPoiItem != null && mListPoiItem.size() > 0) {
						if (poiOverlay != null) {//加一步移除,不然点击marker就不灵敏了
							poiOverlay.removeFromMap();
						}
						// clear removes every overlay, including the earlier location marker and
						// any server markers. This is why the server parking is requested
						// afterwards and the user's marker is added again.
						aMap.clear();
						poiOverlay = new MyPoiOverlay(aMap, mListPoiItem,getResources());
						poiOverlay.addToMap(); //添加Marker到地图
						poiOverlay.zoomToSpan(); //移动可视窗口的位置
						
						/** 向服务器请求停车棚
						 */
						getCwtParking();
						
						/**
						 * 添加默认的定位
						 */
						 aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						 .period(0)
						 .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.point4))).snippet("\u60a8\u7684\u4f4d\u7f6e")
						 .position(new LatLng(lp.getLatitude(), lp.getLongitude())));
						 
					}
				}
			}
		}
	}
	
	/**
	 * 重置最后点击的Mark
	 */
	private void resetlastmarker(){
		// Requires poiOverlay to exist, which is true only after a successful search.
		poiOverlay.removeFromMap();
		mlastMarker = null;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_menu_left://列表查看
			Bundle bundle = new Bundle();
			// Either list can still be null if the search or the server request has not finished.
			bundle.putParcelableArrayList("myListCwtParking",mListCwtPark);
			bundle.putParcelableArrayList("listItems", mListPoiItem);
			IntentUtils.showActivity(getActivity(), ListCwtActivity.class,bundle);
			break;
		case R.id.tv_menu_right://车费缴纳
			IntentUtils.showActivity(getActivity(), StopCarCost.class);
			break;
		case R.id.img_navigation://导航
			Bundle bd1 = new Bundle();
			// Navigation starts at the current fix (unboxed here) and ends at the marker whose
			// window was drawn last.
			bd1.putDouble("startLat", curLatitude);
			bd1.putDouble("startLng", curLongittude);
			bd1.putDouble("stopLat", mEndLat);
			bd1.putDouble("stopLng", mEndLng);
			IntentUtils.showActivity(getActivity(), MapDriverWayViewActivity.class,bd1);
			break;
		case R.id.img_detail://详情
			// The detail button opens DevelopActivity without passing any data.
			IntentUtils.showActivity(getActivity(), DevelopActivity.class);
			break;
		default:
			break;
		}
	}
}

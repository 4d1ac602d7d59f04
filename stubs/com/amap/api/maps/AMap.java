// Stand-in for AMap's com.amap.api.maps.AMap (the real AMap SDK cannot run here).
// It keeps the overlays, the camera and the "blue dot" of its MapView, which draws them.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Circle> mCircles = new ArrayList<Circle>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private int mMarkerCount = 0;

	// camera: centre and zoom; a bounds update waits for the view's size to work out its zoom
	LatLng mTarget = new LatLng(39.90923, 116.397428);
	float mZoom = 10f;
	private LatLngBounds mPendingBounds;
	private int mPendingPadding;

	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private Location mMyLocation;
	private MyLocationStyle mMyLocationStyle;
	private int mMyLocationType = LOCATION_TYPE_LOCATE;
	private boolean mShowBuildings;

	private OnMapClickListener mOnMapClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private Marker mInfoWindowMarker;

	private final LocationSource.OnLocationChangedListener mLocationChangedListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			mMyLocation = location;
			mTarget = new LatLng(location.getLatitude(), location.getLongitude());
			mPendingBounds = null;
			mMapView.requestLayout();
			mMapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		mMarkerCount++;
		Marker marker = new Marker(this, "Marker" + mMarkerCount, options);
		mMarkers.add(marker);
		mMapView.invalidate();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		mCircles.add(circle);
		mMapView.invalidate();
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		mMapView.invalidate();
		return polyline;
	}

	/** Removes every marker, circle and polyline (the "blue dot" stays). */
	public void clear() {
		if (mInfoWindowMarker != null) {
			hideInfoWindow(mInfoWindowMarker);
		}
		mMarkers.clear();
		mCircles.clear();
		mPolylines.clear();
		mMapView.invalidate();
	}

	/**
	 * Returns every marker added, on screen or not, in the order added; AMap's own method returns
	 * only the markers within the current screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(mMarkers);
	}

	List<Polyline> getPolylines() {
		return mPolylines;
	}

	/**
	 * Only bounds updates are handled here; AMap's moveCamera accepts any CameraUpdate, such as a
	 * zoom or a new centre.
	 */
	public void moveCamera(CameraUpdate update) {
		LatLngBounds b = update.mBounds;
		mTarget = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
				(b.southwest.longitude + b.northeast.longitude) / 2);
		mPendingBounds = b;
		mPendingPadding = update.mPadding;
		fitPendingBounds(mMapView.getWidth(), mMapView.getHeight());
		mMapView.requestLayout();
		mMapView.invalidate();
	}

	void fitPendingBounds(int width, int height) {
		if (mPendingBounds == null || width <= 0 || height <= 0) {
			return;
		}
		double latSpan = mPendingBounds.northeast.latitude - mPendingBounds.southwest.latitude;
		double lngSpan = mPendingBounds.northeast.longitude - mPendingBounds.southwest.longitude;
		int w = Math.max(1, width - 2 * mPendingPadding);
		int h = Math.max(1, height - 2 * mPendingPadding);
		double pixelsPerDegree = Math.min(lngSpan > 0 ? w / lngSpan : Double.MAX_VALUE,
				latSpan > 0 ? h / latSpan : Double.MAX_VALUE);
		if (pixelsPerDegree != Double.MAX_VALUE) {
			double zoom = Math.log(pixelsPerDegree * 360 / 256) / Math.log(2);
			mZoom = (float) Math.max(3, Math.min(20, zoom));
		}
		mPendingBounds = null;
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(mTarget, mZoom);
	}

	public void stopAnimation() {
		// nothing moves by itself here: there is no animation to stop
	}

	/**
	 * The flag is only stored and never drawn in this stub, unlike AMap, which shows or hides 3D
	 * buildings.
	 */
	public void showBuildings(boolean show) {
		mShowBuildings = show;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		if (mLocationSource == null) {
			return;
		}
		if (enabled) {
			mLocationSource.activate(mLocationChangedListener);
		} else {
			mLocationSource.deactivate();
			mMyLocation = null;
			mMapView.invalidate();
		}
	}

	/**
	 * The type is stored but never read in this stub, so the camera recentres on every fix; in
	 * AMap the type decides whether the camera follows and rotates with the location.
	 */
	public void setMyLocationType(int type) {
		mMyLocationType = type;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
		mMapView.invalidate();
	}

	MyLocationStyle getMyLocationStyle() {
		return mMyLocationStyle;
	}

	/** The last location handed to the map by its LocationSource: the "blue dot". */
	public Location getMyLocation() {
		return mMyLocation;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** A tap on the map: on a marker it is a marker click, elsewhere a map click. */
	void onTap(Marker marker, LatLng point) {
		if (marker != null) {
			boolean handled = mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
			if (!handled) {
				marker.showInfoWindow();
			}
		} else if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(point);
		}
	}

	void onMapDestroy() {
		if (mMyLocationEnabled && mLocationSource != null) {
			mLocationSource.deactivate();
		}
	}

	// used by Marker

	public void markerChanged(Marker marker) {
		mMapView.invalidate();
	}

	public void removeMarker(Marker marker) {
		if (marker == mInfoWindowMarker) {
			hideInfoWindow(marker);
		}
		mMarkers.remove(marker);
		mMapView.invalidate();
	}

	public void showInfoWindow(final Marker marker) {
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = mInfoWindowAdapter.getInfoContents(marker);
			}
		} else if (marker.getTitle() != null) {
			TextView text = new TextView(mMapView.getContext());
			text.setBackgroundColor(0xffffffff);
			text.setPadding(16, 8, 16, 8);
			text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
			window = text;
		}
		if (window == null) {
			return;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mInfoWindowMarker = marker;
		mMapView.setInfoWindow(window, marker);
	}

	public void hideInfoWindow(Marker marker) {
		if (marker == mInfoWindowMarker) {
			mInfoWindowMarker = null;
			mMapView.setInfoWindow(null, null);
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker == mInfoWindowMarker;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}

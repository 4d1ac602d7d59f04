// Stand-in for AMap's com.amap.api.maps.MapView (the real AMap SDK cannot run here: it needs a
// native GL renderer). It draws a plain background, the polylines, the markers (their icon, or a
// small dot) and the "blue dot", projected linearly around the camera's centre; no tiles, no
// gestures. A tap on a marker is a marker click, a tap elsewhere a map click. An open info window
// is a child view placed above its marker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
	private static final String KEY_CAMERA = "amap_camera";

	private final AMap mMap = new AMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private View mInfoWindow;
	private Marker mInfoWindowMarker;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA)) {
			double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
			mMap.mTarget = new LatLng(camera[0], camera[1]);
			mMap.mZoom = (float) camera[2];
		}
	}

	public void onResume() {
		// nothing to resume: there is no renderer
	}

	public void onPause() {
		// nothing to pause: there is no renderer
	}

	public void onDestroy() {
		mMap.onMapDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(KEY_CAMERA, new double[] {mMap.mTarget.latitude, mMap.mTarget.longitude, mMap.mZoom});
	}

	/**
	 * Equal pixels per degree on both axes; AMap's map uses Web Mercator, where a degree of
	 * latitude grows taller away from the equator.
	 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, mMap.mZoom) / 360;
	}

	private float screenX(double longitude) {
		return (float) (getWidth() / 2f + (longitude - mMap.mTarget.longitude) * pixelsPerDegree());
	}

	private float screenY(double latitude) {
		return (float) (getHeight() / 2f - (latitude - mMap.mTarget.latitude) * pixelsPerDegree());
	}

	private float dotRadius() {
		return 6 * mDensity;
	}

	void setInfoWindow(View window, Marker marker) {
		if (mInfoWindow != null) {
			removeView(mInfoWindow);
		}
		mInfoWindow = window;
		mInfoWindowMarker = marker;
		if (window != null) {
			addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMap.fitPendingBounds(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mInfoWindow != null) {
			// the window stands centred above the marker's point
			int w = mInfoWindow.getMeasuredWidth();
			int h = mInfoWindow.getMeasuredHeight();
			int x = (int) screenX(mInfoWindowMarker.getPosition().longitude) - w / 2;
			int y = (int) (screenY(mInfoWindowMarker.getPosition().latitude) - 2 * dotRadius()) - h;
			mInfoWindow.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mMap.fitPendingBounds(getWidth(), getHeight());
		canvas.drawColor(0xfff2efe9);
		mPaint.setStyle(Paint.Style.STROKE);
		for (Polyline line : mMap.getPolylines()) {
			mPaint.setColor(line.getColor());
			mPaint.setStrokeWidth(line.getWidth());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				canvas.drawLine(screenX(points.get(i - 1).longitude), screenY(points.get(i - 1).latitude),
						screenX(points.get(i).longitude), screenY(points.get(i).latitude), mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (Marker marker : mMap.getMapScreenMarkers()) {
			if (!marker.isVisible()) {
				continue;
			}
			float x = screenX(marker.getPosition().longitude);
			float y = screenY(marker.getPosition().latitude);
			Bitmap icon = iconOf(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, x - marker.getAnchorU() * icon.getWidth(), y - marker.getAnchorV() * icon.getHeight(), null);
			} else {
				mPaint.setColor(0xffe8443a);
				canvas.drawCircle(x, y, dotRadius(), mPaint);
			}
		}
		Location location = mMap.getMyLocation();
		if (location != null) {
			float x = screenX(location.getLongitude());
			float y = screenY(location.getLatitude());
			MyLocationStyle style = mMap.getMyLocationStyle();
			if (style != null && style.getMyLocationIcon() != null && style.getMyLocationIcon().getBitmap() != null) {
				Bitmap icon = style.getMyLocationIcon().getBitmap();
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
			} else {
				mPaint.setColor(0xff3a7be8);
				canvas.drawCircle(x, y, dotRadius(), mPaint);
			}
		}
	}

	private static Bitmap iconOf(Marker marker) {
		List<BitmapDescriptor> icons = marker.getIcons();
		return icons.isEmpty() ? null : icons.get(0).getBitmap();
	}

	/** The topmost visible marker whose icon (or dot) covers the point, or null. */
	private Marker markerAt(float px, float py) {
		List<Marker> markers = mMap.getMapScreenMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (!marker.isVisible()) {
				continue;
			}
			float x = screenX(marker.getPosition().longitude);
			float y = screenY(marker.getPosition().latitude);
			Bitmap icon = iconOf(marker);
			if (icon != null) {
				float left = x - marker.getAnchorU() * icon.getWidth();
				float top = y - marker.getAnchorV() * icon.getHeight();
				if (px >= left && px <= left + icon.getWidth() && py >= top && py <= top + icon.getHeight()) {
					return marker;
				}
			} else if (Math.hypot(px - x, py - y) <= 2 * dotRadius()) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Every touch is consumed and only ACTION_UP counts, so a drag that ends on a marker still
	 * clicks it, unlike AMap, where a drag pans the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float px = event.getX();
			float py = event.getY();
			double ppd = pixelsPerDegree();
			LatLng point = new LatLng(mMap.mTarget.latitude - (py - getHeight() / 2f) / ppd,
					mMap.mTarget.longitude + (px - getWidth() / 2f) / ppd);
			mMap.onTap(markerAt(px, py), point);
		}
		return true;
	}
}

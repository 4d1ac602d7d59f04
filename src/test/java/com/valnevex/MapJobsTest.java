/*
 * Drives the app from its splash pager into the main map and checks the parking markers and their
 * logos, the info windows, the own-lot and POI lists, the route screen and the fee button. Each
 * test calls start() after any setup such as app.setLocation or TelematicsServer calls. Markers
 * are found by title or snippet and tapped by turning their coordinates into view pixels with the
 * MapView's own projection, so a tap lands where markerAt looks. TelematicsServer is static state
 * shared between tests.
 */
package com.valnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.valnevex.activity.DevelopActivity;
import com.valnevex.activity.ListCwtActivity;
import com.valnevex.activity.LoginActivity;
import com.valnevex.activity.MainActivity;
import com.valnevex.activity.MapDriverWayViewActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import telematics.TelematicsServer;

/** The parking map, its info windows, the parking lists, the route and the fee button. */
public class MapJobsTest extends AppTest {

	/**
	 * Pages the splash pager to index 2 and settles before clicking splash_button, the way into
	 * the screen whose map the helpers below read.
	 */
	private void start() {
		app.launch();
		((ViewPager) app.find("splash_viewpager")).setCurrentItem(2);
		app.settle();
		app.click("splash_button");
	}

	private AMap map(String id) {
		return ((MapView) app.find(id)).getMap();
	}

	/**
	 * Returns the first marker, in the order the map holds them, whose title or snippet equals the
	 * text; when none matches, an AssertionError naming the text fails the test.
	 */
	private Marker marker(String title) {
		for (Marker m : map("map").getMapScreenMarkers()) {
			if (title.equals(m.getTitle()) || title.equals(m.getSnippet())) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/**
	 * True when the first icon's bitmap is exactly 40 px wide, the size these tests treat as a
	 * logo; markers without icons, drawn as dots, never count.
	 */
	private static boolean logo(Marker m) {
		return !m.getIcons().isEmpty() && m.getIcons().get(0).getBitmap().getWidth() == 40;
	}

	/** A finger taps the marker's icon (or its dot) on the map. */
	private void tapMarker(Marker m) {
		MapView view = (MapView) app.find("map");
		CameraPosition camera = map("map").getCameraPosition();
		// Same scale as the MapView's pixelsPerDegree: at zoom 10, 256 × 1024 / 360 ≈ 728.2 px per
		// degree, so a marker 0.001° east of the centre sits about 0.73 px right of the middle.
		double ppd = 256 * Math.pow(2, camera.zoom) / 360;
		float x = (float) (view.getWidth() / 2f + (m.getPosition().longitude - camera.target.longitude) * ppd);
		// Minus, because screen y grows downward while latitude grows northward.
		float y = (float) (view.getHeight() / 2f - (m.getPosition().latitude - camera.target.latitude) * ppd);
		if (!m.getIcons().isEmpty()) {
			Bitmap icon = m.getIcons().get(0).getBitmap();
			// The projected point is the anchor; these shifts move it to the icon's centre, e.g.
			// anchor (0.5, 1) on a 40 × 40 icon leaves x alone and moves y up 20 px, inside the
			// box markerAt tests.
			x += (0.5f - m.getAnchorU()) * icon.getWidth();
			y += (0.5f - m.getAnchorV()) * icon.getHeight();
		}
		long t = SystemClock.uptimeMillis();
		// The MapView acts only on ACTION_UP; the DOWN 50 ms earlier at the same point completes a
		// plain tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.settle();
	}

	/** The route screen is on top and shows start, stop and the way between them. */
	private void assertRoute(double stopLat, double stopLng) throws Exception {
		assertTrue(app.top() instanceof MapDriverWayViewActivity);
		assertEquals("路线", app.text("tv_center"));
		AMap way = map("map_way");
		List<Marker> points = way.getMapScreenMarkers();
		assertEquals(2, points.size());
		assertEquals("起点", points.get(0).getTitle());
		assertAt(AppDriver.LAT, AppDriver.LNG, points.get(0).getPosition());
		assertEquals("终点", points.get(1).getTitle());
		assertAt(stopLat, stopLng, points.get(1).getPosition());
		// getPolylines is package-private in com.amap.api.maps.AMap, so it is reached by
		// reflection.
		Method lines = AMap.class.getDeclaredMethod("getPolylines");
		lines.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Polyline> polylines = (List<Polyline>) lines.invoke(way);
		assertEquals(1, polylines.size());
		assertAt(AppDriver.LAT, AppDriver.LNG, polylines.get(0).getPoints().get(0));
		assertAt(stopLat, stopLng, polylines.get(0).getPoints().get(1));
	}

	private static void assertAt(double lat, double lng, LatLng point) {
		assertEquals(lat, point.latitude, 1e-9);
		assertEquals(lng, point.longitude, 1e-9);
	}

	/** That text of every row of the shown list, as a person sees it scrolling down. */
	private List<String> rows(String id) {
		// Whatever id is asked for, rows come from the list lvHrecord; the id only picks the
		// TextView inside each row.
		ListView list = (ListView) app.find("lvHrecord");
		List<String> texts = new ArrayList<>();
		// Positions skip header and footer views, and getView with a null convertView builds every
		// row fresh, so rows below the visible part are read as well.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(app.app.getResources().getIdentifier(id, "id", app.app.getPackageName()));
			// A text that is hidden, or whose parent is hidden, reads as -, as the POI rows' fee
			// does.
			texts.add(text.getVisibility() == View.VISIBLE && ((View) text.getParent()).getVisibility() == View.VISIBLE
					? text.getText().toString() : "-");
		}
		return texts;
	}

	@Test
	public void theMapMarksTheNearbyParkingPoisAndTheOwnLotsWithTheirLogo() {
		start();
		assertEquals(View.VISIBLE, app.find("tv_menu_left").getVisibility());
		List<String> titles = new ArrayList<>();
		for (Marker m : map("map").getMapScreenMarkers()) {
			// * marks a logo marker; the null entry is the location marker, so its 您的位置 must be
			// its snippet, since no title carries it.
			titles.add(m.getTitle() + (logo(m) ? "*" : ""));
		}
		// POIs within 500 m nearest first (西单北 is 630 m away, the restaurant is no parking), the
		// location, then the server's own lots: those that are POIs swap the POI's logo, the others get
		// their own logo marker (Shanghai's is too far)
		assertEquals("[王府井地下停车场*, 东单公共停车场, 南池子停车场*, 正义路停车场, 前门东停车场, null,"
				+ " 东华门小区停车场*, 台基厂停车场*]", titles.toString());
		assertEquals("东城区台基厂大街9号", marker("台基厂停车场").getSnippet());
		assertAt(AppDriver.LAT, AppDriver.LNG, marker("您的位置").getPosition());
		assertTrue(app.toasts.isEmpty());
	}

	@Test
	public void withoutALocationTheMapShowsOnlyTheError() {
		app.setLocation(null, null);
		start();
		assertEquals("[定位失败,未获取到位置信息]", app.toasts.toString());
		assertTrue(map("map").getMapScreenMarkers().isEmpty());
		assertTrue(app.findAll("tv_menu_left").isEmpty());
		assertNull(map("map").getMyLocation());
	}

	@Test
	public void aMarkersWindowNavigatesOrShowsTheDetailAndTheLocationsWindowHasNoNavigation() throws Exception {
		start();
		Marker dongdan = marker("东单公共停车场");
		tapMarker(dongdan);
		assertEquals("东单公共停车场", app.text("tv_name"));
		assertEquals("东城区东单北大街2号", app.text("tv_address"));
		app.click("img_navigation");
		assertRoute(39.9079, 116.3993);
		app.back();
		assertTrue(app.top() instanceof MainActivity);

		tapMarker(marker("台基厂停车场"));
		assertEquals("台基厂停车场", app.text("tv_name"));
		app.click("img_detail");
		assertTrue(app.top() instanceof DevelopActivity);
		app.back();
		assertTrue(app.top() instanceof MainActivity);

		tapMarker(marker("您的位置"));
		assertEquals("您的位置", app.text("tv_address"));
		assertTrue(app.findAll("img_navigation").isEmpty());
		assertTrue(app.findAll("tv_name").isEmpty());
		assertEquals(1, app.findAll("img_detail").size());

		// a tap on the map away from the markers closes the window; another marker shows navigation again
		MapView view = (MapView) app.find("map");
		long t = SystemClock.uptimeMillis();
		// Bottom-left corner, two pixels in: no marker covers it, so the tap is a map click, and
		// the window is gone afterwards.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, view.getHeight() - 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, view.getHeight() - 2, 0));
		app.settle();
		assertTrue(app.findAll("tv_address").isEmpty());
		tapMarker(marker("王府井地下停车场"));
		app.click("img_navigation");
		assertRoute(39.9092, 116.3981);
	}

	@Test
	public void theListsShowTheOwnLotsAndThePoisAndARowOpensTheRoute() throws Exception {
		TelematicsServer.gateIn("京A12345", "南池子停车场", System.currentTimeMillis() - 600000);
		start();
		app.click("tv_menu_left");
		assertTrue(app.top() instanceof ListCwtActivity);
		assertEquals("车位", app.text("title_bar_text"));
		assertEquals("[王府井地下停车场, 南池子停车场, 东华门小区停车场, 台基厂停车场]", rows("tv_stop_park_name").toString());
		assertEquals("[费用  10元/小时, 费用  6元/小时, 费用  5元/小时, 费用  8元/小时]", rows("tv_money").toString());
		assertEquals("[空车位 120, 空车位 39, 空车位 30, 空车位 60]", rows("tv_cwt_num").toString());

		app.click("rbRightNew");
		assertEquals("[王府井地下停车场, 东单公共停车场, 南池子停车场, 正义路停车场, 前门东停车场]",
				rows("tv_stop_park_name").toString());
		assertEquals("东城区正义路3号", rows("tv_location").get(3));
		assertEquals("[-, -, -, -, -]", rows("tv_money").toString());
		app.click("rbLeftNew");
		assertEquals(4, rows("tv_cwt_num").size());

		app.tap("东华门小区停车场");
		assertRoute(39.911, 116.399);
		app.back();
		assertTrue(app.top() instanceof ListCwtActivity);
		app.click("rbRightNew");
		app.tap("南池子停车场");
		assertRoute(39.9105, 116.3962);
		app.back();
		// Five rows show the list is still on the POI tab after coming back from a route opened
		// there.
		assertEquals(5, rows("tv_stop_park_name").size());
		app.click("ll_back");
		assertTrue(app.top() instanceof MainActivity);
	}

	@Test
	public void whenTheServerCannotBeReachedThePoisStayAndTheOwnListIsEmpty() {
		// The server is started again at the end so the tests after this one can reach it.
		TelematicsServer.stop();
		start();
		assertEquals("[获取数据失败]", app.toasts.toString());
		int logos = 0;
		for (Marker m : map("map").getMapScreenMarkers()) {
			logos += logo(m) ? 1 : 0;
		}
		// Six markers, none with a logo: the five POIs and the location, with no server lots to
		// add or to swap logos on.
		assertEquals(6, map("map").getMapScreenMarkers().size());
		assertEquals(0, logos);
		app.click("tv_menu_left");
		assertTrue(rows("tv_stop_park_name").isEmpty());
		app.click("rbRightNew");
		assertEquals(5, rows("tv_stop_park_name").size());
		TelematicsServer.start();
	}

	@Test
	public void theFeeButtonOpensTheFeeScreenWhichWithoutAPlateAsksForTheCarAndThenALogin() {
		start();
		app.click("tv_menu_right");
		assertTrue(app.top() instanceof LoginActivity);
		assertNotNull(app.find("btnLogin"));
	}
}

/*
 * Checks the launcher path and the main screen's tabs through the UI on a new phone. The first
 * launch shows a three-page guide whose dots move the pager and whose button appears on the last
 * page; a later launch on the same phone opens the main screen directly. It also checks what each
 * tab shows and that recreating the main screen leaves one home tab.
 */
package com.valnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valnevex.activity.DevelopActivity;
import com.valnevex.activity.MainActivity;
import com.valnevex.activity.SplashViewPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher, the guide and the three tabs of the main screen. */
public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchShowsTheGuideThenTheMainScreenAndLaterLaunchesGoStraightToIt() {
		app.launch();
		assertTrue(app.top() instanceof SplashViewPageActivity);
		ViewPager pager = (ViewPager) app.find("splash_viewpager");
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) app.find("splash_ll");
		// Only the dot of the current page is enabled.
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// The button appears only on the last page.
		assertTrue(app.findAll("splash_button").isEmpty());

		// Tapping the third dot jumps the pager to page 2.
		dots.getChildAt(2).performClick();
		app.settle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(dots.getChildAt(2).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		app.click("splash_button");
		assertTrue(app.top() instanceof MainActivity);

		app.closeAll();
		// new AppDriver() keeps this phone's data, unlike AppDriver.fresh, so the guide must not
		// show again.
		app = new AppDriver();
		app.launch();
		assertTrue(app.top() instanceof MainActivity);
	}

	@Test
	public void theTabsSwitchAndTheCarServicesAndMineTabsShowTheirEntries() {
		app.launch();
		((ViewPager) app.find("splash_viewpager")).setCurrentItem(2);
		app.settle();
		app.click("splash_button");

		app.click("maintab_layout_communication");
		assertEquals(1, app.findAll("adv_pager").size());
		GridView services = (GridView) app.find("gv_cwt");
		// The car-services grid has 11 entries; the car wash entry opens DevelopActivity.
		assertEquals(11, services.getAdapter().getCount());
		app.tap("洗车");
		assertTrue(app.top() instanceof DevelopActivity);
		app.click("ll_back");
		assertTrue(app.top() instanceof MainActivity);

		app.click("maintab_layout_message");
		assertEquals(10, ((GridView) app.find("gv_my")).getAdapter().getCount());
		// Without a login the mine tab shows the no-login panel.
		assertEquals(View.VISIBLE, app.find("linearNologin").getVisibility());
		// Each tab's views are gone once another tab is shown.
		assertTrue(app.findAll("gv_cwt").isEmpty());

		app.click("maintab_layout_menu");
		assertEquals(1, app.findAll("map").size());
		assertTrue(app.findAll("gv_my").isEmpty());
	}

	@Test
	public void theMainScreenRecreatedShowsOneHomeTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.recreate();
		app.settle();
		// Recreating the main screen must leave one child in the tab container, not a second home
		// tab.
		assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.maintab_layout_container)).getChildCount());
		main.pause().stop().destroy();
	}
}

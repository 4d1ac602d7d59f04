package com.valnevex;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telematics.TelematicsServer;

/**
 * Starts the app under Robolectric from its launcher, with the server stand-in running and the
 * device at the demo location (-Dlocation=none: no location). On the first launch it steps through
 * the guide to the main screen as a new user would. Then it runs the steps of -Dsteps, separated by
 * ";", printing what each screen shows and saving a PNG of it under target/screens:
 * click ID [N] | tap TEXT | touch ID X Y | item ID POSITION | type ID TEXT | pull ID | swipe ID | date Y M D | back |
 * answer (the camera, gallery or crop app answers) | wait MILLIS |
 * user PHONE PASSWORD | sms ID PHONE (types the code the server sent to PHONE) |
 * gatein PLATE LOT MINUTES_AGO | gateout PLATE | publish VERSION_CODE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver app = AppDriver.fresh();
		if ("none".equals(System.getProperty("location"))) {
			app.setLocation(null, null);
		}
		app.launch();
		if (app.findAll("splash_viewpager").size() > 0) {
			for (int page = 0; page < 2; page++) {
				app.show("guide" + (page + 1));
				run(app, "swipe splash_viewpager");
			}
			app.show("guide3");
			app.click("splash_button");
		}
		app.show("main");
		String steps = System.getProperty("steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			run(app, step.trim());
			app.show(step.trim().split(" ")[0]);
		}
	}

	static void run(AppDriver app, String step) throws Exception {
		String[] word = step.split(" ");
		switch (word[0]) {
		case "click":
			app.click(word[1], word.length > 2 ? Integer.parseInt(word[2]) : 0);
			break;
		case "tap":
			app.tap(step.substring(4));
			break;
		case "item":
			app.item(word[1], Integer.parseInt(word[2]));
			break;
		case "type":
			app.type(word[1], word.length > 2 ? step.substring(6 + word[1].length()) : "");
			break;
		case "touch":
			app.touch(word[1], Float.parseFloat(word[2]), Float.parseFloat(word[3]));
			break;
		case "pull":
			app.pull(word[1]);
			break;
		case "swipe":
			System.out.println("> 滑动 " + word[1]);
			ViewPager pager = (ViewPager) app.find(word[1]);
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			app.settle();
			break;
		case "date":
			app.pickDate(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
			break;
		case "back":
			app.back();
			break;
		case "answer":
			app.answerExternal();
			break;
		case "wait":
			app.waitFor(Long.parseLong(word[1]));
			break;
		case "user":
			TelematicsServer.addUser(word[1], word[2]);
			break;
		case "sms":
			app.type(word[1], TelematicsServer.lastSmsCode(word[2]));
			break;
		case "gatein":
			TelematicsServer.gateIn(word[1], word[2], System.currentTimeMillis() - Long.parseLong(word[3]) * 60000);
			break;
		case "gateout":
			TelematicsServer.gateOut(word[1], System.currentTimeMillis());
			break;
		case "publish":
			TelematicsServer.publishVersion(Integer.parseInt(word[1]), new byte[2048]);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}
}

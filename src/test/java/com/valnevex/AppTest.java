package com.valnevex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts on a new phone (AppDriver.fresh) and closes the app at its end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppDriver app;

	@Before
	public void setUp() {
		app = AppDriver.fresh();
	}

	@After
	public void tearDown() {
		app.closeAll();
	}
}

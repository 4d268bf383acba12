package com.meltabex.xmqq;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

	@Test
	public void appStartsAndHomePageListsTheServersProducts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> texts(activity).contains("精选私募"));
		String shown = texts(activity);
		assertTrue(shown, shown.contains("明泽成长一期私募证券投资基金"));
		assertTrue(shown, shown.contains("精选信托"));
		assertTrue(shown, shown.contains("精选资管"));
	}
}

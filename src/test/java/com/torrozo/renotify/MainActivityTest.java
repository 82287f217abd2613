/*
 * Checks that the launcher opens the main screen with its text field, three post buttons and its
 * three menu items. It also checks that the screen's theme follows the "dark" preference, read
 * each time a new screen opens.
 */
package com.torrozo.renotify;

import static com.torrozo.renotify.Device.context;
import static com.torrozo.renotify.Device.openMain;
import static com.torrozo.renotify.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Reads the label of a button on the given screen.
	 */
	private static String word(Activity screen, int button) {
		return ((Button) screen.findViewById(button)).getText().toString();
	}

	@Test
	public void launcherOpensMainScreenInTheChosenTheme() {
		Activity light = openMain();
		assertTrue(light.findViewById(R.id.edittext) instanceof EditText);
		assertEquals(context().getString(R.string.createandclose), word(light, R.id.button1));
		assertEquals(context().getString(R.string.createfixed), word(light, R.id.button5));
		assertEquals(context().getString(R.string.createwithout), word(light, R.id.button2));
		assertEquals(R.style.LightTheme, light.getThemeResId());
		// RoboMenu lets the test fill the options menu directly and look items up by id, without
		// an action bar.
		Menu menu = new RoboMenu(light);
		light.onCreateOptionsMenu(menu);
		assertEquals("Clear all", menu.findItem(R.id.menu_clear).getTitle().toString());
		assertEquals("Restore", menu.findItem(R.id.menu_restore).getTitle().toString());
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());

		// commit writes synchronously, so the new main screen opened next already reads dark=true
		// when it picks its theme.
		prefs().edit().putBoolean("dark", true).commit();
		assertEquals(R.style.DarkTheme, openMain().getThemeResId());
	}
}

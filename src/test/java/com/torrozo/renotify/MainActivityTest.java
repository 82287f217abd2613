package com.torrozo.renotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private Activity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherOpensMainScreenInTheChosenTheme() {
		Activity light = launch();
		assertTrue(light.findViewById(R.id.edittext) instanceof EditText);
		assertEquals(context.getString(R.string.createandclose), ((Button) light.findViewById(R.id.button1)).getText().toString());
		assertEquals(context.getString(R.string.createfixed), ((Button) light.findViewById(R.id.button5)).getText().toString());
		assertEquals(context.getString(R.string.createwithout), ((Button) light.findViewById(R.id.button2)).getText().toString());
		assertEquals(R.style.LightTheme, light.getThemeResId());

		context.getSharedPreferences(MainActivity.PREFS_NAME, 0).edit().putBoolean("dark", true).commit();
		assertEquals(R.style.DarkTheme, launch().getThemeResId());
	}
}

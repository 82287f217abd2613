/*
 * Opens the settings screen from the main menu and checks each preference view. Each view writes
 * its preference key and has a visible effect: the persistent toggle posts or cancels note 1234
 * and enables the blank-icon option, and the blank option swaps that note's icon. The dark option
 * changes only screens opened later, the red option changes the icon of notes posted later, and
 * rate, upgrade and share start store and chooser intents. Each openSettings call goes through a
 * new main screen, so it also runs the main screen's start-up work.
 */
package com.torrozo.renotify;

import static com.torrozo.renotify.Device.notifications;
import static com.torrozo.renotify.Device.open;
import static com.torrozo.renotify.Device.openMain;
import static com.torrozo.renotify.Device.post;
import static com.torrozo.renotify.Device.prefs;
import static com.torrozo.renotify.Device.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Opens Settings from the main screen's menu. */
	private static SettingsActivity openSettings() {
		// clickMenuItem only records the start; the recorded intent is then opened as the real
		// settings screen.
		shadowOf(openMain()).clickMenuItem(R.id.menu_settings);
		Intent settings = startedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		return open(SettingsActivity.class, settings);
	}

	private static Notification persistent() {
		// Fails unless the only notification is the persistent note, id 1234.
		assertEquals(1, notifications().length);
		assertEquals(1234, notifications()[0].getId());
		return notifications()[0].getNotification();
	}

	@Test
	public void persistentTogglePostsAndCancelsItAndEnablesTheBlankOption() {
		SettingsActivity settings = openSettings();
		// The blank-icon option stays disabled while pers is off.
		assertFalse(settings.findViewById(R.id.pref_blank).isEnabled());
		settings.findViewById(R.id.pref_toggle).performClick();
		// One click writes pers=1 and posts the note at once, without reopening the main screen.
		assertEquals(1, prefs().getInt("pers", 0));
		assertEquals("Add new note", Device.title(persistent()));
		assertEquals(R.drawable.ic_pers, persistent().icon);
		assertTrue(settings.findViewById(R.id.pref_blank).isEnabled());

		settings.findViewById(R.id.pref_toggle).performClick();
		// The default here is 1, so reading 0 proves the toggle wrote 0 rather than leaving the
		// key unset.
		assertEquals(0, prefs().getInt("pers", 1));
		assertEquals(0, notifications().length);
		assertFalse(settings.findViewById(R.id.pref_blank).isEnabled());
	}

	@Test
	public void blankIconRepostsThePersistentNoteAndStaysForItsNextPost() {
		prefs().edit().putInt("pers", 1).commit();
		SettingsActivity settings = openSettings();
		// pers was seeded before openSettings, so the main screen it opened posted the note with
		// the normal icon.
		assertEquals(R.drawable.ic_pers, persistent().icon);
		settings.findViewById(R.id.pref_blank).performClick();
		assertEquals(1, prefs().getInt("blank", 0));
		// Turning blank on reposts the showing note at once with the blank icon.
		assertEquals(R.drawable.ic_blank, persistent().icon);

		settings.findViewById(R.id.pref_toggle).performClick();
		assertEquals(0, notifications().length);
		// Toggling off and on keeps blank=1, so the note posted again uses the blank icon.
		settings.findViewById(R.id.pref_toggle).performClick();
		assertEquals(R.drawable.ic_blank, persistent().icon);
	}

	@Test
	public void darkOptionFlipsTheThemeOfScreensOpenedAfter() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.pref_dark).performClick();
		assertTrue(prefs().getBoolean("dark", false));
		// The open settings screen keeps the theme it was created with; only a new screen picks up
		// dark=true.
		assertEquals(R.style.LightTheme, settings.getThemeResId());
		assertEquals(R.style.DarkTheme, openSettings().getThemeResId());
		settings.findViewById(R.id.pref_dark).performClick();
		// The second click turns dark off, so the next main screen is light again.
		assertEquals(R.style.LightTheme, openMain().getThemeResId());
	}

	@Test
	public void redIconOptionAppliesToNotesPostedAfter() {
		openSettings().findViewById(R.id.pref_icon).performClick();
		assertEquals(1, prefs().getInt("red", 0));
		post(R.id.button1, "milk");
		// red=1 makes a normal note posted afterwards use the red icon.
		assertEquals(R.drawable.ic_n_red, notifications()[0].getNotification().icon);
	}

	@Test
	public void rateShareAndUpgradeOpenTheStoreAndAChooser() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.pref_rate).performClick();
		// Each click starts one activity, popped here so the next check reads only its own.
		assertEquals(Uri.parse("market://details?id=com.torrozo.renotify"), startedActivity().getData());
		settings.findViewById(R.id.pref_donate).performClick();
		assertEquals(Uri.parse("market://details?id=com.torrozo.renotifyplus"), startedActivity().getData());

		settings.findViewById(R.id.pref_share).performClick();
		Intent chooser = startedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the actual send intent as its EXTRA_INTENT, where the type, subject
		// and text are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("ReNotify", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("ReNotify https://play.google.com/store/apps/details?id=com.torrozo.renotify", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}

/*
 * Helpers that every Robolectric test here shares: they reach the app's context, its preferences
 * file and the notification tray, open activities through their full lifecycle, and fire
 * PendingIntents the way the tray would. send, startedActivity or startedService, and run are
 * meant to be used in that order. send fires the intent and drains the main looper. The two
 * started methods pop the next intent from the shadow application's queue, so each one is returned
 * only once. run then executes a popped service intent in-process.
 */
package com.torrozo.renotify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests read off the device that Robolectric stands in for, and how they drive it. */
class Device {
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the same named file the app reads, so values committed
		// here are seen by any screen opened afterwards.
		return context().getSharedPreferences(MainActivity.PREFS_NAME, 0);
	}

	static StatusBarNotification[] notifications() {
		return ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
	}

	static String title(Notification notification) {
		// getCharSequence returns null when the extra is absent, so a notification without a title
		// throws NullPointerException here instead of returning null.
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, postCreate and resume, so the returned
		// screen has its views laid out and its start-up work done.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static MainActivity openMain() {
		// The package's launch intent gives MainActivity the same action and category it gets from
		// the home screen.
		return open(MainActivity.class, context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	/** Types the note on a newly opened main screen and presses the button. */
	static MainActivity post(int button, String note) {
		// A new main screen is opened on each call, so earlier screens pass nothing on except
		// through preferences and the tray.
		MainActivity main = openMain();
		((EditText) main.findViewById(R.id.edittext)).setText(note);
		main.findViewById(button).performClick();
		return main;
	}

	/** Sends the intent as the tray does and returns what it started. */
	static Intent send(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
		pendingIntent.send();
		// Sending only queues the start on the main looper; idling runs it so the started intent
		// is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// isActivityIntent chooses the queue to pop; any non-activity PendingIntent is treated as
		// a service start.
		return shadowOf(pendingIntent).isActivityIntent() ? startedActivity() : startedService();
	}

	static Intent startedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent startedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Runs a started IntentService as Android would. */
	static void run(Intent started) throws ClassNotFoundException {
		// The component must name an IntentService subclass, or asSubclass throws
		// ClassCastException.
		Class<? extends IntentService> service = Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class);
		// handleIntent runs onHandleIntent synchronously on the test thread, so the service's
		// effects are visible when run returns.
		Robolectric.buildIntentService(service, started).create().handleIntent();
	}
}

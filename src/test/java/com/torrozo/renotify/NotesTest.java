/*
 * Drives the note features end to end through Device: posting from the main screen, the intents a
 * note carries, the confirm dialog, swiping, clear all, restore, boot, the persistent note and the
 * upgrade prompt. Notes are saved in preferences under a numeric key: num+"a" holds the text and
 * num+"b" the kind, "1" for a normal note and "2" for a fixed one. The tests learn num from the
 * "num" extra on a note's intents. Deleting a note blanks its text to "" and leaves the key in
 * place.
 */
package com.torrozo.renotify;

import static com.torrozo.renotify.Device.context;
import static com.torrozo.renotify.Device.notifications;
import static com.torrozo.renotify.Device.open;
import static com.torrozo.renotify.Device.openMain;
import static com.torrozo.renotify.Device.post;
import static com.torrozo.renotify.Device.prefs;
import static com.torrozo.renotify.Device.run;
import static com.torrozo.renotify.Device.send;
import static com.torrozo.renotify.Device.startedActivity;
import static com.torrozo.renotify.Device.startedService;
import static com.torrozo.renotify.Device.text;
import static com.torrozo.renotify.Device.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	/** The notifications in the tray by title. */
	private static Map<String, Notification> tray() {
		// Titles are map keys, so two notifications with the same title collapse into one; the
		// tests that use this post distinct titles.
		Map<String, Notification> tray = new HashMap<>();
		for (StatusBarNotification posted : notifications()) {
			tray.put(title(posted.getNotification()), posted.getNotification());
		}
		return tray;
	}

	private static Notification only() {
		// Fails unless exactly one notification is showing, then returns it.
		assertEquals(1, notifications().length);
		return notifications()[0].getNotification();
	}

	private static boolean ongoing(Notification notification) {
		// FLAG_ONGOING_EVENT marks a notification the user cannot swipe away; the tests use it to
		// tell fixed and persistent notes from normal ones.
		return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
	}

	private static AlertDialog dialog() {
		// Returns the most recent dialog shown, or null if none was shown since the last reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		// Idling runs whatever the button's handler posted to the main looper before the test
		// asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postAndCloseSavesTheNoteAndItsIntents() throws Exception {
		// isFinishing shows that button1 closes the main screen after posting.
		assertTrue(post(R.id.button1, "milk").isFinishing());
		Notification note = only();
		assertEquals("milk", title(note));
		assertEquals("Tap to open", text(note));
		assertEquals(R.drawable.ic_notification, note.icon);
		assertFalse(ongoing(note));
		// Tapping the note opens ConfirmActivity and carries both the tray id and the note's save
		// key.
		Intent tap = send(note.contentIntent);
		assertEquals(ConfirmActivity.class.getName(), tap.getComponent().getClassName());
		// The "id" extra is the notification's tray id written as a string.
		assertEquals(Integer.toString(notifications()[0].getId()), tap.getStringExtra("id"));
		String num = tap.getStringExtra("num");
		assertEquals("milk", prefs().getString(num + "a", null));
		assertEquals("1", prefs().getString(num + "b", null));
		// Swiping goes to DeleteService with the same num, so the service acts on the entry the
		// tap would.
		Intent swipe = send(note.deleteIntent);
		assertEquals(DeleteService.class.getName(), swipe.getComponent().getClassName());
		assertEquals(num, swipe.getStringExtra("num"));
	}

	@Test
	public void eachPostKeepsTheSavedNotesAndTakesAFreeKey() {
		SharedPreferences.Editor saved = prefs().edit();
		// Fills keys -2147a through 2147a, 4295 entries, with text, so no key in that range is
		// free except the one blanked below.
		for (int num = -2147; num <= 2147; num++) {
			saved.putString(num + "a", "kept");
		}
		for (int button : new int[] {R.id.button1, R.id.button2, R.id.button5}) {
			// The first commit also writes the 4295 pending entries from the loop, because the
			// same editor is reused.
			saved.putString("0a", "").commit();
			post(button, "new");
			// With "0a" the only blank entry, each kind of post must reuse it rather than
			// overwrite a kept note.
			assertEquals("new", prefs().getString("0a", null));
		}
	}

	@Test
	public void postAndStayClearsTheFieldAndPostsBlankForAnEmptyOne() {
		MainActivity main = post(R.id.button2, "eggs");
		assertFalse(main.isFinishing());
		assertEquals("", ((EditText) main.findViewById(R.id.edittext)).getText().toString());
		// The field was cleared by the first post, so this second click posts with empty text,
		// which the tray shows under the title "Blank".
		main.findViewById(R.id.button2).performClick();
		assertEquals(2, notifications().length);
		assertTrue(tray().containsKey("eggs"));
		assertTrue(tray().containsKey("Blank"));
	}

	@Test
	public void postFixedIsOngoingAndSavedAsKindTwo() throws Exception {
		assertTrue(post(R.id.button5, "rent").isFinishing());
		Notification note = only();
		assertEquals("rent", title(note));
		assertEquals("Fixed - Tap to open", text(note));
		assertTrue(ongoing(note));
		// The save key from the content intent shows that a fixed note is stored with kind "2".
		assertEquals("2", prefs().getString(send(note.contentIntent).getStringExtra("num") + "b", null));
	}

	@Test
	public void sharedPlainTextFillsTheFieldOtherTypesDoNot() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from a browser");
		// Looks up which activity the manifest routes a plain-text share to and makes the intent
		// explicit, so the opened screen receives the share's action and extras.
		String target = context().getPackageManager().resolveActivity(share, 0).activityInfo.name;
		share.setClassName(context(), target);
		assertEquals("from a browser", ((EditText) open(MainActivity.class, share).findViewById(R.id.edittext)).getText().toString());
		// Only the type changes and the text extra stays, so an empty field shows the screen reads
		// EXTRA_TEXT only for text/plain.
		share.setType("image/png");
		assertEquals("", ((EditText) open(MainActivity.class, share).findViewById(R.id.edittext)).getText().toString());
	}

	@Test
	public void confirmNoOnlyReturnsYesCancelsTheNoteBlanksItAndClosesMain() throws Exception {
		post(R.id.button1, "milk");
		Intent tap = send(only().contentIntent);
		ConfirmActivity confirm = open(ConfirmActivity.class, tap);
		// No leaves the notification and the saved text alone, yet still finishes the dialog
		// screen and starts MainActivity.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, notifications().length);
		assertEquals("milk", prefs().getString(tap.getStringExtra("num") + "a", null));
		assertTrue(confirm.isFinishing());
		// Popping this start here lets the startedActivity call further down read the start that
		// follows Yes.
		assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());

		// The same tap intent is reused; its num is still valid because No changed nothing.
		confirm = open(ConfirmActivity.class, tap);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, notifications().length);
		// Yes removes the notification and blanks the text to "" rather than removing the key, so
		// the read gives "" and not null.
		assertEquals("", prefs().getString(tap.getStringExtra("num") + "a", null));
		assertTrue(confirm.isFinishing());
		Intent back = startedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The "Close" extra set to "y" makes the main screen finish as soon as it opens.
		assertEquals("y", back.getStringExtra("Close"));
		assertTrue(open(MainActivity.class, back).isFinishing());
	}

	@Test
	public void swipingANoteAwayBlanksItsText() throws Exception {
		post(R.id.button1, "milk");
		Notification note = only();
		// Sending the content intent only records a started activity, so no dialog opens while num
		// is read.
		String num = send(note.contentIntent).getStringExtra("num");
		// Runs DeleteService; the text is blanked while kind "1" stays.
		run(send(note.deleteIntent));
		assertEquals("", prefs().getString(num + "a", null));
		assertEquals("1", prefs().getString(num + "b", null));
	}

	@Test
	public void clearAllAsksThenCancelsAndBlanksEverythingKeepingThePersistentNote() throws Exception {
		post(R.id.button1, "milk");
		String num = send(only().contentIntent).getStringExtra("num");
		// pers=1 turns the persistent note on; it is posted when a main screen opens, so the main
		// screen is opened before the tray is checked.
		prefs().edit().putInt("pers", 1).commit();
		MainActivity main = openMain();
		assertTrue(tray().containsKey("Add new note"));

		shadowOf(main).clickMenuItem(R.id.menu_clear);
		click(DialogInterface.BUTTON_NEGATIVE);
		// After No, both milk and the persistent note are still showing.
		assertEquals(2, notifications().length);
		assertEquals("milk", prefs().getString(num + "a", null));

		shadowOf(main).clickMenuItem(R.id.menu_clear);
		click(DialogInterface.BUTTON_POSITIVE);
		// After Yes only the persistent note, with id 1234, is left.
		assertEquals(1234, notifications()[0].getId());
		assertEquals("Add new note", title(only()));
		assertTrue(ongoing(only()));
		assertEquals("", prefs().getString(num + "a", null));
	}

	@Test
	public void restoreRepostsSavedNormalAndFixedNotesAndThePersistentOne() throws Exception {
		// Seeds a normal note under 5, a fixed one under the negative key -7, a blanked entry
		// under 9 and an entry of kind "0" under 11.
		prefs().edit().putString("5a", "milk").putString("5b", "1").putString("-7a", "rent").putString("-7b", "2")
				.putString("9a", "").putString("9b", "1").putString("11a", "old").putString("11b", "0")
				.putInt("pers", 1).commit();
		// The post is saved under its own key, so restore finds it alongside the seeded entries.
		post(R.id.button2, "stale");
		shadowOf(openMain()).clickMenuItem(R.id.menu_restore);
		Intent started = startedService();
		assertEquals(RestoreService.class.getName(), started.getComponent().getClassName());
		run(started);

		// The stale note was saved too: it comes back once, under a new id.
		assertEquals(4, notifications().length);
		// The four are milk, rent, the persistent note and stale, so entry 9 with blank text and
		// entry 11 of kind "0" are not reposted.
		Map<String, Notification> tray = tray();
		assertEquals("Tap to open", text(tray.get("milk")));
		assertFalse(ongoing(tray.get("milk")));
		// A restored note's intents carry its original key, so tapping or swiping it acts on the
		// same saved entry.
		assertEquals("5", send(tray.get("milk").contentIntent).getStringExtra("num"));
		assertEquals("-7", send(tray.get("rent").deleteIntent).getStringExtra("num"));
		assertEquals("Fixed - Tap to open", text(tray.get("rent")));
		assertTrue(ongoing(tray.get("rent")));
		assertTrue(ongoing(tray.get("Add new note")));
		assertTrue(tray.containsKey("stale"));
	}

	@Test
	public void bootStartsRestore() {
		// The broadcast reaches the boot receiver declared in the manifest once the looper is
		// idled, and that receiver starts RestoreService.
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RestoreService.class.getName(), startedService().getComponent().getClassName());
	}

	@Test
	public void persistentNoteIsPostedAtStartWhenOn() throws Exception {
		openMain();
		// pers is off by default, so opening the main screen posts nothing.
		assertEquals(0, notifications().length);
		prefs().edit().putInt("pers", 1).commit();
		openMain();
		Notification persistent = only();
		assertEquals(1234, notifications()[0].getId());
		assertEquals("Add new note", title(persistent));
		assertEquals(R.drawable.ic_pers, persistent.icon);
		assertTrue(ongoing(persistent));
		// Tapping the persistent note opens the main screen directly, with no confirm dialog.
		assertEquals(MainActivity.class.getName(), send(persistent.contentIntent).getComponent().getClassName());
	}

	@Test
	public void upgradePromptOnTheThirdOpenAsksAgainAfterMaybeLaterAndStopsAfterViewNow() {
		// The first two opens show no prompt; the third does.
		openMain();
		openMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		openMain();
		assertTrue(dialog().isShowing());
		// The neutral button dismisses the prompt without stopping it, so the next open asks
		// again.
		click(DialogInterface.BUTTON_NEUTRAL);
		openMain();
		assertTrue(dialog().isShowing());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent store = startedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens the store page of the paid app through ACTION_VIEW.
		assertEquals(Uri.parse("market://details?id=com.torrozo.renotifyplus"), store.getData());
		// Clearing the latest dialog makes the null check below prove that no new prompt appeared.
		ShadowAlertDialog.reset();
		openMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void upgradePromptStopsAfterDontAskAgain() {
		// With plusDialog2 set to "2", the prompt already shows on the first open, so the negative
		// button can be clicked straight away.
		prefs().edit().putString("plusDialog2", "2").commit();
		openMain();
		click(DialogInterface.BUTTON_NEGATIVE);
		ShadowAlertDialog.reset();
		openMain();
		openMain();
		// Neither later open shows the prompt again after the negative button.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

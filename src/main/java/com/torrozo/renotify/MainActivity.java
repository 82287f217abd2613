/*
 * Takes text typed or shared into the activity and posts it as a notification, saving each note
 * under a random number n as preference keys "na" (the text) and "nb" ("1" normal, "2" fixed).
 * Tapping a note's notification opens ConfirmActivity and dismissing it starts DeleteService;
 * those and this activity's lifecycle methods blank "na", which frees n for reuse. When "pers" is
 * 1, an ongoing notification with ID 1234 reopens this activity. The menu clears all notes, starts
 * RestoreService or opens SettingsActivity, and onCreate counts opens to show a ReNotify+ prompt.
 */
package com.torrozo.renotify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Random;

@SuppressLint("CommitPrefEdits")
public class MainActivity extends Activity {
	/* global variables */
	public int icon = R.drawable.ic_notification;
	/**
	 * Copy of the "pers" setting, where 1 means the ongoing add-note notification is wanted; set
	 * in onCreate and again when the clear item is chosen, and read by the clear dialog's Yes
	 * handler.
	 */
	public int pubPers = 0;

	@SuppressLint("CommitPrefEdits")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// preference setup
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		final boolean dark = settings.getBoolean("dark", false);
		pubPers = settings.getInt("pers", 0);

		// The theme has to be applied before setContentView creates the views, so it is chosen
		// here from "dark".
		if (dark == true) {
			setTheme(R.style.DarkTheme);
		} else {
			setTheme(R.style.LightTheme);
		}

		// view setup
		setContentView(R.layout.activity_main);

		// start notification manager
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// setup persistent note
		if (pubPers == 1) {
			// Posts the add-note notification; its icon is ic_pers while "blank" is 0 and ic_blank
			// for any other value.
			CharSequence tickerText = getString(R.string.toggle);
			int pIcon;
			int blank = settings.getInt("blank", 0);
			if (blank == 0) {
				pIcon = R.drawable.ic_pers;
			} else {
				pIcon = R.drawable.ic_blank;
			}
			Notification notification = new Notification(pIcon, tickerText, 0);
			// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user's
			// clear-all.
			notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
			CharSequence contentTitle = getString(R.string.addnew);
			CharSequence contentText = getString(R.string.subtitle);
			Intent i = new Intent(this.getBaseContext(), MainActivity.class);
			// The intent carries no extras, so the MainActivity it opens finds no "num" and no
			// "Close" and stays open for a new note.
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.getBaseContext(), 0, i, 0);
			notification.setLatestEventInfo(getApplicationContext(),
					contentTitle, contentText, contentIntent);
			// A fixed ID means each repost replaces the one already shown instead of adding a
			// second.
			int SECOND_NOTIFICATION_ID = 1234;
			mNotificationManager.notify(SECOND_NOTIFICATION_ID, notification);
		} else {
			// Any "pers" value other than 1 is treated as 0 from here on.
			pubPers = 0;
		}

		// Starting icon: ic_notification when "red" is 0, ic_n_red for any other value.
		int iconred = settings.getInt("red", 0);
		if (iconred == 0) {
			icon = R.drawable.ic_notification;
		} else {
			icon = R.drawable.ic_n_red;
		}

		// setup buttons
		final Button button1 = findViewById(R.id.button1);
		final Button button2 = findViewById(R.id.button2);
		final Button button5 = findViewById(R.id.button5);
		final EditText edittext = findViewById(R.id.edittext);
		// Asks for the soft keyboard to be shown whenever this window gets focus, so typing can
		// start at once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// clear the stored note passed in the intent
		String notenum = getIntent().getStringExtra("num");
		// When the intent has no "num" extra, notenum is null and string concatenation writes to
		// the key "nulla".
		editor.putString(notenum + "a", "");
		editor.commit();

		// checks to see if should do other actions (to do after returning to
		// MainActivity)
		try {
			// close if requested by the caller
			String close = getIntent().getStringExtra("Close");
			// With no "Close" extra, close is null and equals() throws, which the empty catch
			// absorbs so setup goes on.
			if (close.equals("y")) {
				// finish() only schedules the close; the rest of onCreate still runs.
				finish();
			}
		} catch (Exception e) {
		}
		try {
			// set share contents to edittext
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();

			// Only an ACTION_SEND with type text/plain prefills the field; any other start leaves
			// it empty.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					String sharedText = intent
							.getStringExtra(Intent.EXTRA_TEXT);
					if (sharedText != null) {
						edittext.setText(sharedText);
					}
				}
			}
		} catch (Exception e) {
		}

		// manage plus counter
		
		if (settings.getString("plusDialog2", "").equals("")) {
			// Counts opens: "" or "0" becomes "1", "1" becomes "2", "2" becomes "3". So the first
			// open stores "1", the second "2", and the third stores "3" and shows the prompt
			// below.
			editor.putString("plusDialog2", "1");
			editor.commit();
		} else if (settings.getString("plusDialog2", "").equals("0")) {
			editor.putString("plusDialog2", "1");
			editor.commit();
		} else if (settings.getString("plusDialog2", "").equals("1")) {
			editor.putString("plusDialog2", "2");
			editor.commit();
		} else if (settings.getString("plusDialog2", "").equals("2")) {
			// "3" and "4" match no branch, so "3" stays until a button changes it and "4" is
			// final.
			editor.putString("plusDialog2", "3");
			editor.commit();
		}

		// load plus dialog if needed
		if (settings.getString("plusDialog2", "").equals("3")) {
			// setup dialog
			AlertDialog.Builder plusDialog = new AlertDialog.Builder(this);
			// Cancelable, so dismissing with back or outside leaves "3" stored and the prompt
			// shows again on the next open.
			plusDialog
					.setTitle("ReNotify+")
					.setMessage(
							"ReNotify+ is an enhanced version of ReNotify. It allows you to:\n\n"
									+ "> Edit your notes\n"
									+ "> View note history\n"
									+ "> Make expandable notes (Android 4.1+)\n"
									+ "> Set reminders for notes\n\n"
									+ "Available now for $1.49/€1.19/£0.99!")
					.setCancelable(true)
					.setPositiveButton("View now!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// open ReNotify+ link on Google Play
									Intent rnplusInt = new Intent(
											Intent.ACTION_VIEW);
									rnplusInt
											.setData(Uri
													.parse("market://details?id=com.torrozo.renotifyplus"));
									startActivity(rnplusInt);
									// "4" matches neither the counter branches nor the show check,
									// so the prompt never appears again.
									editor.putString("plusDialog2", "4");
									editor.commit();
									dialog.cancel();
								}
							})
					.setNeutralButton("Maybe later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// dismiss, will ask again on the next open
									editor.putString("plusDialog2", "2");
									// Storing "2" means the next open bumps it to "3" and shows
									// the prompt again.
									editor.commit();
									dialog.cancel();
								}
							})
					.setNegativeButton("Don't ask again",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// dismiss, won't ask again
									editor.putString("plusDialog2", "4");
									editor.commit();
									dialog.cancel();
								}
							});
			// show dialog
			AlertDialog dialog = plusDialog.create();
			dialog.show();
		}

		// setup normal button
		button1.setOnClickListener(new View.OnClickListener() {
			// Posts the typed text as a normal note and then closes the activity.
			public void onClick(View v) {
				// checking when button pressed
				// Re-read on every press because the icon setting can change after onCreate.
				int iconred = settings.getInt("red", 0);
				if (iconred == 1) {
					icon = R.drawable.ic_n_red;
				} else {
					icon = R.drawable.ic_notification;
				}
				// setup notification variables
				String notetextstring = edittext.getText().toString();
				// matches("") is true only for an empty field, so text of spaces is kept as typed.
				if (notetextstring.matches("")) {
					notetextstring = getString(R.string.blank);
				}
				edittext.setText("");
				Random generator = new Random();
				// ran serves as the notification ID, the request code of both PendingIntents and
				// the action of the tap intent, tying all three to this note.
				int ran = generator.nextInt();
				CharSequence tickerText = getString(R.string.added);
				Notification notification = new Notification(icon, tickerText,
						0);
				CharSequence contentTitle = notetextstring;
				CharSequence contentText = getString(R.string.subtitle);
				int smallran = generator.nextInt();
				// Integer division truncates toward zero, giving -2147..2147. For example,
				// 1234567890 / 1000000 = 1234, which gives keys "1234a" and "1234b". A number
				// whose text entry still holds a note is drawn again, so no saved note is lost.
				smallran = smallran / 1000000; // random number for storing note
												// in preference array and
												// removing deleted in
												// preference array
				while (!settings.getString(Integer.toString(smallran) + "a", "").equals("")) {
					// The clear-all loop in onOptionsItemSelected blanks keys -9999 to 9999, which
					// covers every value -2147 to 2147 this can produce.
					smallran = generator.nextInt() / 1000000;
				}
				editor.putString(Integer.toString(smallran) + "a",
						notetextstring);
				// "1" marks a normal note; the fixed button stores "2".
				editor.putString(Integer.toString(smallran) + "b", "1");
				editor.commit();
				Intent notificationIntent = new Intent(getBaseContext(),
						ConfirmActivity.class);

				/* used NOTIFICATION_ID to identify notification intent in confirmactivity*/
				final int NOTIFICATION_ID = ran;

				notificationIntent.putExtra("id",
						Integer.toString(NOTIFICATION_ID));
				notificationIntent.putExtra("num", Integer.toString(smallran));
				// PendingIntents match on action and request code but not on extras, so a distinct
				// action and request code per note stop FLAG_UPDATE_CURRENT from replacing another
				// note's "id" and "num".
				notificationIntent.setAction(Integer.toString(ran));
				Intent deleteIntent = new Intent(getBaseContext(),
						DeleteService.class);
				deleteIntent.putExtra("num", Integer.toString(smallran));
				// Started when the notification is dismissed, so DeleteService blanks this note's
				// text.
				PendingIntent deletePendingIntent = PendingIntent
						.getService(getBaseContext(), ran, deleteIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent contentIntent = PendingIntent
						.getActivity(getBaseContext(), ran,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(getApplicationContext(),
						contentTitle, contentText, contentIntent);
				notification.deleteIntent = deletePendingIntent;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
				// Closes the activity once the note is posted, unlike button2.
				finish();
			}
		});
		// setup fixed button
		button5.setOnClickListener(new View.OnClickListener() {
			// Same steps as button1 but the notification is ongoing and the note is stored with
			// "b" set to "2".
			public void onClick(View v) {
				// checking when button pressed
				int iconred = settings.getInt("red", 0);
				if (iconred == 1) {
					icon = R.drawable.ic_n_red;
				} else {
					icon = R.drawable.ic_notification;
				}
				// setup notification variables
				String notetextstring = edittext.getText().toString();
				if (notetextstring.matches("")) {
					notetextstring = getString(R.string.blank);
				}
				edittext.setText("");
				Random generator = new Random();
				int ran = generator.nextInt();
				CharSequence tickerText = getString(R.string.added);
				Notification notification = new Notification(icon, tickerText,
						0);
				// set notification to be persistent
				notification.flags = notification.flags
						| Notification.FLAG_ONGOING_EVENT;
				CharSequence contentTitle = notetextstring;
				// The fixed label is put before the subtitle so ongoing notes can be told apart
				// from normal ones.
				CharSequence contentText = getString(R.string.fixed) + " - "
						+ getString(R.string.subtitle);
				int smallran = generator.nextInt();
				smallran = smallran / 1000000; // random number for storing note
												// in preference array and
												// removing deleted in
												// preference array
				while (!settings.getString(Integer.toString(smallran) + "a", "").equals("")) {
					smallran = generator.nextInt() / 1000000;
				}
				editor.putString(Integer.toString(smallran) + "a",
						notetextstring);
				// "2" marks a note posted as fixed.
				editor.putString(Integer.toString(smallran) + "b", "2");
				editor.commit();
				Intent notificationIntent = new Intent(getBaseContext(),
						ConfirmActivity.class);
				final int NOTIFICATION_ID = ran;
				notificationIntent.putExtra("id",
						Integer.toString(NOTIFICATION_ID));
				notificationIntent.putExtra("num", Integer.toString(smallran));
				notificationIntent.setAction(Integer.toString(ran));
				Intent deleteIntent = new Intent(getBaseContext(),
						DeleteService.class);
				deleteIntent.putExtra("num", Integer.toString(smallran));
				PendingIntent deletePendingIntent = PendingIntent
						.getService(getBaseContext(), ran, deleteIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent contentIntent = PendingIntent
						.getActivity(getBaseContext(), ran,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(getApplicationContext(),
						contentTitle, contentText, contentIntent);
				notification.deleteIntent = deletePendingIntent;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
				finish();
			}
		});
		// setup notify without closing button
		button2.setOnClickListener(new View.OnClickListener() {

			// Same steps as button1, storing "b" as "1".
			public void onClick(View v) {
				// checking when button pressed
				int iconred = settings.getInt("red", 0);
				if (iconred == 1) {
					icon = R.drawable.ic_n_red;
				} else {
					icon = R.drawable.ic_notification;
				}
				// setup notification variables
				String notetextstring = edittext.getText().toString();
				if (notetextstring.matches("")) {
					notetextstring = getString(R.string.blank);
				}
				edittext.setText("");
				Random generator = new Random();
				int ran = generator.nextInt();
				CharSequence tickerText = getString(R.string.added);
				Notification notification = new Notification(icon, tickerText,
						0);
				CharSequence contentTitle = notetextstring;
				CharSequence contentText = getString(R.string.subtitle);
				int smallran = generator.nextInt();
				smallran = smallran / 1000000; // random number for storing note
												// in preference array and
												// removing deleted in
												// preference array
				while (!settings.getString(Integer.toString(smallran) + "a", "").equals("")) {
					smallran = generator.nextInt() / 1000000;
				}
				editor.putString(Integer.toString(smallran) + "a",
						notetextstring);
				editor.putString(Integer.toString(smallran) + "b", "1");
				editor.commit();
				Intent notificationIntent = new Intent(getBaseContext(),
						ConfirmActivity.class);
				final int NOTIFICATION_ID = ran;
				notificationIntent.putExtra("id",
						Integer.toString(NOTIFICATION_ID));
				notificationIntent.putExtra("num", Integer.toString(smallran));
				notificationIntent.setAction(Integer.toString(ran));
				Intent deleteIntent = new Intent(getBaseContext(),
						DeleteService.class);
				deleteIntent.putExtra("num", Integer.toString(smallran));
				PendingIntent deletePendingIntent = PendingIntent
						.getService(getBaseContext(), ran, deleteIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent contentIntent = PendingIntent
						.getActivity(getBaseContext(), ran,
								notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(getApplicationContext(),
						contentTitle, contentText, contentIntent);
				notification.deleteIntent = deletePendingIntent;
				// No finish() here, so the activity stays open with an emptied field for the next
				// note.
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			}
		});
	}

	/**
	 * Fills the options menu from R.menu.activity_main; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Handles the three menu items; clear and settings break to return true, and restore continues
	 * into default.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // start
																		// alert
																		// dialog
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // start
																																// notification
																																// manager
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); // start
																						// shared
																						// preferences
		final SharedPreferences.Editor editor = settings.edit(); // start
																	// editor
																	// for
																	// shared
																	// preferences

		// results for menu selections
		switch (item.getItemId()) {
		case R.id.menu_clear:

			// Re-read at selection time so the Yes handler sees the current "pers" value.
			pubPers = settings.getInt("pers", 0);
			
			// setup confirmation dialog
			builder.setTitle(getString(R.string.dismissallq))
					.setMessage(R.string.dismissallnotificationsq)
					.setCancelable(true)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// cancel all notifications
									mNotificationManager.cancelAll();
									// Blanks every key from "-9999a" to "9999a" in one editor and
									// writes them with a single commit; the "b" entries are left
									// as they are.
									for (int cle = -9999; cle <= 9999; cle++) {
										editor.putString(Integer.toString(cle)
												+ "a", "");
									}
									editor.commit();
									// cancelAll also removed the ongoing add-note notification, so
									// it is posted again when "pers" is 1.
									if (pubPers == 1) {
										CharSequence tickerText = getString(R.string.toggle);
										int pIcon;
									    int blank = settings.getInt("blank", 0);
									    if (blank == 0) {
									    	pIcon = R.drawable.ic_pers;
									    } else {
									    	pIcon = R.drawable.ic_blank;
									    }
										Notification notification = new Notification(
												pIcon,
												tickerText, 0);
										notification.flags = notification.flags
												| Notification.FLAG_ONGOING_EVENT;
										CharSequence contentTitle = getString(R.string.addnew);
										CharSequence contentText = getString(R.string.subtitle);
										Intent notificationIntent = new Intent(
												getBaseContext(),
												MainActivity.class);
										PendingIntent contentIntent = PendingIntent
												.getActivity(
														getBaseContext(),
														0,
														notificationIntent, 0);
										notification.setLatestEventInfo(
												getApplicationContext(),
												contentTitle, contentText,
												contentIntent);
										// Same ID as in onCreate, so this replaces rather than
										// duplicates that notification.
										int SECOND_NOTIFICATION_ID = 1234;
										mNotificationManager.notify(
												SECOND_NOTIFICATION_ID,
												notification);
									}

									// finishes dialog
									dialog.cancel();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// closes dialog
									dialog.cancel();
								}
							});
			// show dialog
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.menu_restore:
			Intent restoreService = new Intent(
					getBaseContext(), RestoreService.class);
			// There is no break, so control continues into default and returns the superclass
			// result.
			startService(restoreService);
		default:
			return super.onOptionsItemSelected(item);

		// Case order does not affect matching, so this case is still reached even though it
		// follows default.
		case R.id.menu_settings:
			Intent settingsActivity = new Intent(getBaseContext(),
					SettingsActivity.class);
			startActivity(settingsActivity);
			break;
		}
		return true;
	}

	/**
	 * Name of the preferences file shared with ConfirmActivity and DeleteService.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Runs after onCreate and on each return to the activity, blanking the entry named by the
	 * starting intent's "num" extra, or "nulla" when it has none.
	 */
	public void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String notenum = getIntent().getStringExtra("num");
		editor.putString(notenum + "a", "");
		editor.commit();
	}

	/**
	 * getIntent() still returns the starting intent here, since setIntent is not called, so the
	 * blanked key comes from that intent and not from the new one.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// preference setup
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String notenum = getIntent().getStringExtra("num");
		editor.putString(notenum + "a", "");
		editor.commit();
	}
}

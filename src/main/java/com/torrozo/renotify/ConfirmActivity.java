/*
 * Asks whether to delete one note after its notification is tapped, using the "id" and "num"
 * extras that MainActivity puts on the notification's intent. Yes cancels that notification and
 * blanks the note's text entry, while No changes nothing. Both answers reopen MainActivity with
 * "Close" set to "y", which makes it finish itself, and then finish this activity.
 */
package com.torrozo.renotify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ConfirmActivity extends Activity {
	/**
	 * Same file name as MainActivity and DeleteService use, so all three read and write the same
	 * note entries.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	@SuppressLint("CommitPrefEdits")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		final boolean dark = settings.getBoolean("dark", false);

		// setTheme only affects views created after it, so the "dark" setting is read and applied
		// before setContentView.
		if (dark == true) {
			setTheme(R.style.DarkTheme);
		} else {
			setTheme(R.style.LightTheme);
		}
		// view setup
		setContentView(R.layout.activity_main);

		// setup alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key cannot dismiss it and the activity only ends through Yes
		// or No, both of which call finish().
		builder.setTitle(getString(R.string.deleteq))
				.setMessage(R.string.deletethisq)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							// "id" holds the notification ID as decimal text, so parseInt gives
							// back the int passed to notify() when the note was posted.
							public void onClick(DialogInterface dialog, int id) {
								// cancel the notification
								mNotificationManager.cancel(Integer
										.parseInt(getIntent().getStringExtra(
												"id")));
								String notenum = getIntent().getStringExtra(
										"num");
								// An empty "a" value marks the note number as free, which is what
								// MainActivity's key search tests for.
								editor.putString(notenum + "a", "");
								editor.commit();
								dialog.cancel();
								// return to MainActivity
								Intent mainActivityIntent = new Intent(
										getBaseContext(), MainActivity.class);
								mainActivityIntent.putExtra("Close", "y");
								startActivity(mainActivityIntent);
								finish();
							}
						}).setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// return to MainActivity
								dialog.cancel();
								Intent mainActivityIntent = new Intent(
										getBaseContext(), MainActivity.class);
								mainActivityIntent.putExtra("Close", "y");
								startActivity(mainActivityIntent);
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}

/*
 * Runs on an IntentService worker thread when a note's notification is dismissed, since
 * MainActivity sets it as the delete intent, and blanks that note's "a" entry.
 */
package com.torrozo.renotify;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

public class DeleteService extends IntentService {
	public static final String PREFS_NAME = "MyPrefsFile";

	public DeleteService() {
		super("DeleteService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// remove note
		String notenum = intent.getStringExtra("num");
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A missing "num" extra makes the key "nulla".
		editor.putString(notenum + "a", "");
		editor.commit();
	}
}

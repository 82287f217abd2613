package com.torrozo.renotify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Settings screen. Each checkbox writes its preference to the same "MyPrefsFile" file that
 * RestoreService reads.
 */
public class SettingsActivity extends Activity {
	/**
	 * Must equal RestoreService.PREFS_NAME, or the two classes would read separate preference
	 * files.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		boolean dark = settings.getBoolean("dark", false);
		// The theme has to be set before setContentView, since views inflated earlier keep the
		// previous theme.
		if (dark){setTheme(R.style.DarkTheme);}
		else{setTheme(R.style.LightTheme);}
		setContentView(R.layout.settings);
		// Setup objects from XML
		final CheckBox toggle = findViewById(R.id.pref_toggle); 
		final CheckBox theme = findViewById(R.id.pref_dark);
		final CheckBox icon = findViewById(R.id.pref_icon);
		final CheckBox blank = findViewById(R.id.pref_blank);
		final Button rate = findViewById(R.id.pref_rate);
		final Button share = findViewById(R.id.pref_share);
		final Button donate = findViewById(R.id.pref_donate);
		// If button clicked, send user to Google Play to rate
		rate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent marketIntent = new Intent(Intent.ACTION_VIEW); // General view action
        		marketIntent.setData(Uri.parse("market://details?id=com.torrozo.renotify")); // Set URL to Google Play
        		startActivity(marketIntent); // Start activity
        	}
		});
		// If button clicked, open sharing dialogue with pre-written string with Google Play link embedded
		share.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent sendIntent = new Intent(Intent.ACTION_SEND); // General send action
        		sendIntent.setType("text/plain"); // Set to plain text
        		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)); // Set subjet as app name
				String shareBody = getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=com.torrozo.renotify"; // Set text
        		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody); // Add text
        		startActivity(Intent.createChooser(sendIntent, getString(R.string.share))); // Start activity
        	}
		});
		// Take user to play store for paid upgrade
		donate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		Intent marketIntent = new Intent(Intent.ACTION_VIEW); // General view action
        		marketIntent.setData(Uri.parse("market://details?id=com.torrozo.renotifyplus")); // RenotifyPlus URL
        		startActivity(marketIntent); // Start
        	}
		});
		// Check for persistent notifications and alter button states
		final int checkPers = settings.getInt("pers", 0); // Get state
		// The blank-icon option only affects the persistent notification, so it is enabled only
		// while that notification is on.
		if (checkPers == 1){ // If enabled
			toggle.setChecked(true); // Check checkbox
			blank.setEnabled(true);} // Enable preference
		else{ // If disabled
			blank.setEnabled(false); } // Disable button
		// Listen for checkbox clicks
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // If clicked
				int pubPers;
				// Reads the stored state again instead of the captured checkPers, which would go
				// stale after the first click.
				pubPers = settings.getInt("pers", 0); // Get current state
				NotificationManager mNotificationManager;
				String ns = Context.NOTIFICATION_SERVICE;
				mNotificationManager = (NotificationManager) getSystemService(ns);
				if (pubPers == 1) // If currently enabled
					{
					pubPers = 0; // Write disabled
					blank.setEnabled(false); // Disable preference
					// 1234 is the ID that RestoreService and the branch below post under.
					mNotificationManager.cancel(1234);} // Cancel notification
				else { // If disabled
					pubPers = 1; // Write enabled
				    CharSequence tickerText = getString(R.string.toggle); // Text
				    int pIcon;
				    if (settings.getInt("blank", 0) == 0){ // Choose icon
				    	pIcon = R.drawable.ic_pers;
				    }
				    else{
				    	pIcon = R.drawable.ic_blank;
				    }
				    blank.setEnabled(true); // Enable preference
				    Notification notification = new Notification(pIcon, tickerText,0L); // Setup notification
				    notification.flags |= Notification.FLAG_ONGOING_EVENT; // Set to ongoing
				    Context context = getApplicationContext();
				    CharSequence contentText = getString(R.string.subtitle); // Text
				    Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class); // Intent to MainActivity
				    // Request code 0 with flags 0 is the same as in RestoreService, so both hand
				    // out one shared PendingIntent.
				    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0);
				    notification.setLatestEventInfo(context, getString(R.string.addnew), contentText, contentIntent);
				    mNotificationManager.notify(1234, notification); } // Create notification
				// The checkbox itself is never read here, so its checked state and "pers" must
				// stay in step for each click to flip both.
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("pers", pubPers); // Changed persistent enabled status
		        editor.commit(); // Save changes
			} });
		// Detect if blank persistent enabled
		final int checkBlank = settings.getInt("blank", 0); // Get state of blank
		if (checkBlank == 1){ // If checked
			blank.setChecked(true);} // Check checkbox
		blank.setOnClickListener(new View.OnClickListener() { // If blank checkbox clicked
			@Override
			public void onClick(View v) {
		        SharedPreferences.Editor editor = settings.edit();
		        // Unlike the toggle listener, this one takes the new value from the checkbox
		        // rather than flipping the stored one.
		        if (blank.isChecked()){ // If checked
		        	editor.putInt("blank", 1);} // Save checked status
		        else{ // If unchecked
		        	editor.putInt("blank", 0); } // Save unchecked status
		        // Commit before reading "blank" below, so the icon choice sees the value just
		        // written.
		        editor.commit();
				// With the persistent notification off, only the preference changes. The new icon
				// is used the next time it is posted.
				int checkPers = settings.getInt("pers", 0); // Get persistent status
					if (checkPers == 1){ // If persistent enabled
					    CharSequence tickerText = getString(R.string.toggle); // Text
					    int pIcon;
					    if (settings.getInt("blank", 0) == 0){ // If don't use blank
					    	pIcon = R.drawable.ic_pers; } // Use icon
					    else{ // If use blank
					    	pIcon = R.drawable.ic_blank; } // Use no icon
					    Notification notification = new Notification(pIcon, tickerText,0L); // Create notification
					    notification.flags |= Notification.FLAG_ONGOING_EVENT; // Make it ongoing
					    Context context = getApplicationContext();
					    CharSequence contentText = getString(R.string.subtitle); // Text
					    Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class); // Intent (new notif.)
					    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0); // Setup
					    notification.setLatestEventInfo(context, getString(R.string.addnew), contentText, contentIntent); // Add intent
					    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					    // Cancelling first makes the notification be removed and posted again
					    // instead of updated in place under the same ID.
					    mNotificationManager.cancel(1234); // Cancel existing
					    mNotificationManager.notify(1234, notification); // Create new
					} } });
		// Detect if theme is dark
		if (dark){ // If dark
			theme.setChecked(true);} // Check checkbox
		theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				// Flips the stored value rather than reading the checkbox. The new theme applies
				// only the next time this screen is created, because setTheme runs in onCreate.
				boolean dark = settings.getBoolean("dark", false); // Get saved preference
				if (dark) // If dark checked
					{
					editor.putBoolean("dark", false);} // Save it's unchecked
				else{ // If unchecked
					editor.putBoolean("dark", true);} // Save it's checked
				editor.commit(); // Save change
				
			} });
		// Check for red icon
		int redTheme = settings.getInt("red", 0); // Get saved preference
		if (redTheme == 1){ // If enabled
			icon.setChecked(true);} // Check checkbox
		icon.setOnClickListener(new View.OnClickListener() { // If clicked
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = settings.edit();
				// Only the stored value changes. RestoreService reads "red" for each entry it
				// reposts, so entries already shown keep their icon until then.
				int red = settings.getInt("red", 0); // Get saved setting
				if (red == 1) { // If enabled
					editor.putInt("red", 0); } // Save changed to disable
				else { // If disabled
					editor.putInt("red", 1); } // Save changed to enable
				editor.commit(); } });
		}}

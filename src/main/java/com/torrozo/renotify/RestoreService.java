package com.torrozo.renotify;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Rebuilds every notification from saved preferences on a worker thread. It clears the tray,
 * reposts the persistent entry if enabled, then reposts each saved entry under a fresh ID.
 */
public class RestoreService extends IntentService {
	// Setup variables
	public int icon = R.drawable.ic_notification;
	public int pubPers = 0;
	public static final String PREFS_NAME = "MyPrefsFile";
	public RestoreService() {
		super("RestoreService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
			//Define SharedPreferences
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Only the value 1 turns the persistent notification on; any other stored value is
			// treated as off.
			pubPers = settings.getInt("pers", 0); // Record whether persistant notification is enabled
			NotificationManager mNotificationManager;
			String ns = Context.NOTIFICATION_SERVICE;
			mNotificationManager = (NotificationManager) getSystemService(ns);
			// Saved entries get a new random ID on every run, so without clearing first the
			// previous copies would stay beside the new ones.
			mNotificationManager.cancelAll(); // Cancel all current notifications
			
			// If persistant notification is enabled
			if (pubPers == 1){
			    CharSequence tickerText = getString(R.string.toggle); // Ticker text
			    int pIcon;
			    // Only 0, or a missing key, keeps the colored icon; any other value picks the
			    // blank one.
			    if (settings.getInt("blank", 0) == 0){
			    	pIcon = R.drawable.ic_pers; // Use colored icon if blank persintent is off
			    }
			    else{
			    	pIcon = R.drawable.ic_blank; // Use blank icon if blank persistent is checked
			    }
			    Notification notification = new Notification(pIcon, tickerText,0L); // Setup notification
			    notification.flags |= Notification.FLAG_ONGOING_EVENT; // Ongoing
			    Context context = getApplicationContext();
			    CharSequence contentText = getString(R.string.subtitle); // Subtitle text
			    Intent notificationIntent = new Intent(getBaseContext(), MainActivity.class); // Main intent
			    // Request code 0 with no flags matches the one SettingsActivity builds, so both
			    // resolve to the same PendingIntent.
			    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0); //Add to notification
			    notification.setLatestEventInfo(context, getString(R.string.addnew), contentText, contentIntent);
			    // SettingsActivity cancels and reposts under ID 1234; another ID here would leave
			    // a copy it cannot remove.
			    mNotificationManager.notify(1234, notification); } // Set notification with ID of 1234, used to find notification for editing
			else{pubPers = 0;} // Go back to no persistent notification otherwise
			
			// Slots run from -9999 to 9999 inclusive, 19,999 in all. Keys are the slot number plus
			// "a" for text and "b" for state, e.g. "-5a" and "-5b".
			for (int i = -9999; i <= 9999; i++) { // Go through every possible notification
				String text = settings.getString(Integer.toString(i) + "a", ""); //Get value of "a"
				// An empty or missing text marks the slot as unused, so its state is not read.
				if(!text.equals("")){ // If it's not blank
					String state = settings.getString(Integer.toString(i) + "b", ""); // Get value of "b"
					// State "1" posts a dismissible notification and "2" an ongoing one; any other
					// state posts nothing.
					if (state.equals("1")){ // If it is activated
						int red = settings.getInt("red", 0); // Retrieve enable icons or not
						if(red == 1) { // If enable icons
							icon = R.drawable.ic_n_red; } //Use red icon
						else{ // If don't enable icons
							icon = R.drawable.ic_notification; } // Use default icon
						if(text.matches("")){
							text = getString(R.string.blank);} // If blank, use blank as text
						Random random = new Random();
						// Any int, negative included, serves both as the notification ID and as
						// the PendingIntent request code.
						int NOTIF_ID = random.nextInt();
		        		CharSequence tickerText = getString(R.string.added); // State in ticker
		        		Notification notification = new Notification(icon, tickerText, 0L); // Create notification
		        		Context context = getApplicationContext(); //Setup context
		        		CharSequence contentText = getString(R.string.subtitle); // Subtitle
		        		Intent notificationIntent = new Intent(getBaseContext(), ConfirmActivity.class); // Intent
		        		notificationIntent.putExtra("id", Integer.toString(NOTIF_ID)); // Add ID into intent
		        		notificationIntent.putExtra("num", Integer.toString(i)); // Add notification number into intent
		        		// Extras are ignored when PendingIntents are matched, so the unique action
		        		// keeps this entry's content intent from being merged with another's.
		        		notificationIntent.setAction(Integer.toString(NOTIF_ID)); // Set unique intent
			            Intent deleteIntent = new Intent(getBaseContext(), DeleteService.class); // Setup deleteIntent
			            deleteIntent.putExtra("num", Integer.toString(i)); // Add notification number
			            // FLAG_UPDATE_CURRENT makes a matching PendingIntent take this intent's
			            // "num" extra.
			            final PendingIntent deletePendingIntent = PendingIntent // Setup Pending Intent
			                 .getService(getBaseContext(), NOTIF_ID , deleteIntent,
			                      PendingIntent.FLAG_UPDATE_CURRENT);
		        		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), NOTIF_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // Setup contentIntent
		        		notification.setLatestEventInfo(context, text, contentText, contentIntent);
		        		// The delete intent carries only the slot number, not the random ID.
		        		notification.deleteIntent = deletePendingIntent; // Add deleteIntent
		        		mNotificationManager.notify(NOTIF_ID, notification); } // Add notification
					else if (state.equals("2")){ // If fixed-time notification
						int red = settings.getInt("red", 0); // Get whether enabled custom icons or not
						if(red == 1) { // If enabled
							icon = R.drawable.ic_n_red; } // Use red icon
						else{ // If not enabled
							icon = R.drawable.ic_notification; } // Use normal icon
						if(text.matches("")){ // If text is blank
							text = getString(R.string.blank);} // Use the word blank
						Random random = new Random();
						int NOTIF_ID = random.nextInt();
		        		CharSequence tickerText = getString(R.string.added);
		        		Notification notification = new Notification(icon, tickerText,0L); // Setup notification
		        		// Unlike state "1", this one is ongoing, so the user cannot swipe it away.
		        		notification.flags |= Notification.FLAG_ONGOING_EVENT; // Make it ongoing
		        		Context context = getApplicationContext();
		        		CharSequence contentText = getString(R.string.fixed) + " - " + getString(R.string.subtitle); // Content text
		        		Intent notificationIntent = new Intent(getBaseContext(), ConfirmActivity.class); // Intent to editor
		        		notificationIntent.putExtra("id", Integer.toString(NOTIF_ID)); // Add ID and notification number
		        		notificationIntent.putExtra("num", Integer.toString(i));
		        		notificationIntent.setAction(Integer.toString(NOTIF_ID)); // Setup intent
			            Intent deleteIntent = new Intent(getBaseContext(), DeleteService.class); // Delete intent
			            deleteIntent.putExtra("num", Integer.toString(i)); // Add notification number
			            final PendingIntent deletePendingIntent = PendingIntent // Setup Pending Intent (Delete)
			                 .getService(getBaseContext(), NOTIF_ID , deleteIntent,
			                      PendingIntent.FLAG_UPDATE_CURRENT);
		        		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), NOTIF_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // Send
		        		notification.setLatestEventInfo(context, text, contentText, contentIntent);
		        		notification.deleteIntent = deletePendingIntent;
		        		mNotificationManager.notify(NOTIF_ID, notification);
						
					} } }
	}
}

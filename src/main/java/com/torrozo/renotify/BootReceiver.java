/*
 * Starts RestoreService for each broadcast this receiver gets, without checking the intent's
 * action.
 */
package com.torrozo.renotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, RestoreService.class);
        context.startService(i);
    }
}

/*
 * Turns an alarm broadcast into a status bar notification: the title and body extras become its
 * text, it plays the default sound, and tapping it opens MainActivity.
 */
package com.veldedex.app.daysuntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnetimeAlarmReceiver extends BroadcastReceiver {
    NotificationManager nm;

@SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent) {
        String sub= intent.getStringExtra("title");
        String msg= intent.getStringExtra("body");
        Intent startNotes = new Intent();
		        startNotes.setClass(context, MainActivity.class);
			    startNotes.setAction(MainActivity.class.getName());
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = new Notification(R.drawable.calendar, sub, System.currentTimeMillis());

        notif.defaults |= Notification.DEFAULT_SOUND;

        notif.setLatestEventInfo(context, sub, msg, PendingIntent.getActivity(context, 0, startNotes, 0));

        // Uses the fixed id 1, so each new notification replaces the one still showing.
        nm.notify(1, notif);
    }
}

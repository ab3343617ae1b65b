/*
 * Handles each firing of a repeating event alarm. It reads the event row named by the keyid extra
 * and advances either the row's reminder time or its prior_reminder time by the chosen repeat
 * rule. It writes that time back and sets a new alarm that sends the same extras to this receiver
 * again, so each firing schedules only the next one. The type extra picks which column moves, and
 * the repeating extra picks daily, weekly, monthly, yearly, every xamount days or every xamount
 * weeks. After the database is closed, a notification built from the title and body extras is
 * posted.
 */
package com.veldedex.app.daysuntil;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Date;

public class repeatingAlarm extends BroadcastReceiver  {
	/**
	 * Filled just before posting, from the context of the current broadcast.
	 */
	NotificationManager nm;
	private Context mContext;
	private DBadapter mDbHelper;
			
    /**
     * Expects the title, body, type, repeating and keyid extras; type and repeating are compared
     * with equals, so both must be present. A repeating value that matches none of the six rules
     * schedules nothing further but still posts the notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) { 

        // A new adapter is opened on every broadcast, since the receiver may be recreated for each
        // alarm, and closed once the row is moved.
        mDbHelper = new DBadapter(context); //creating a database object
    	mDbHelper.open(); //opening it
    	mContext = context;
    	
        String sub = intent.getStringExtra("title");
        String msg = intent.getStringExtra("body");
        String type = intent.getStringExtra("type");
        String repeating = intent.getStringExtra("repeating");
        // A missing keyid reads as 0.
        long keyid = intent.getLongExtra("keyid", 0);
        
        Cursor note = mDbHelper.fetchEvent(keyid);
	
		// Each rule advances from the time stored in the row, not from the current time, so a late
		// delivery does not shift later occurrences.
		long reminder = note.getLong(note.getColumnIndexOrThrow("reminder"));
		long preminder = note.getLong(note.getColumnIndexOrThrow("prior_reminder"));
		// xamount is used only by the xdays and xweeks rules, as the repeat multiplier.
		long xamount = note.getLong(note.getColumnIndexOrThrow("xamount"));
		note.close();

        // Only the literal value prior_reminder updates the prior_reminder column; any other type,
        // including reminder, falls to the else branch, which moves the reminder column.
        if (type.equals("prior_reminder")) {
        	if (repeating.equals("daily")) {
        		// INTERVAL_DAY is 86,400,000 ms, so a time stored at T fires next at T +
        		// 86,400,000.
        		long nReminder = preminder + AlarmManager.INTERVAL_DAY;
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	// The request code is the low 32 bits of the new fire time, so occurrences at
			 	// different times get separate PendingIntents rather than reusing one.
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	// RTC_WAKEUP takes a wall-clock time in ms since the epoch and wakes the device
			 	// when it is due.
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);  
			}
			else if (repeating.equals("weekly")) {
        		// A week is 7 × 86,400,000 = 604,800,000 ms added to the stored time.
        		long nReminder = preminder + AlarmManager.INTERVAL_DAY*7;
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
			}
        	else if (repeating.equals("monthly")) {
        		// The monthly and yearly rules use calendar arithmetic in the default time zone
        		// instead of fixed ms steps, because month and year lengths vary.
        		Calendar calendar = Calendar.getInstance();
				Date d = new Date(preminder);
				calendar.setTime(d);
            	
            	// The original day of month is kept before adding, because Calendar.add clamps the
            	// day to the length of the target month.
            	int day = calendar.get(Calendar.DAY_OF_MONTH);
            	
            	calendar.add(calendar.MONTH, 1);
            	int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	// Runs only when the clamp happened. From 31 January, add gives 28 February (28
            	// days), so the loop adds another month to reach 28 March and sets day 31, giving
            	// 31 March. A day that fits the next month never enters the loop.
            	while(day > days) {
            		calendar.add(calendar.MONTH, 1);
            		calendar.set(Calendar.DAY_OF_MONTH, day);
            		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	} 
            	
        		// The time of day comes from the stored time, since only the date fields change.
        		long nReminder = calendar.getTimeInMillis();
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);	
        	}
        	else if (repeating.equals("yearly")) {
				Calendar calendar = Calendar.getInstance();
				Date d = new Date(preminder);
				calendar.setTime(d);
            	
            	int day = calendar.get(Calendar.DAY_OF_MONTH);
            	
            	// The loop only runs when the original day exceeds the target month's length,
            	// which happens only from Feb 29. It skips ahead to a leap year, then restores
            	// the day.
            	calendar.add(calendar.YEAR, 1);
            	int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	while(day > days) {
            		calendar.add(calendar.YEAR, 1);
            		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	} 
            	calendar.set(Calendar.DAY_OF_MONTH, day);
            	
        		long nReminder = calendar.getTimeInMillis();
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        	else if (repeating.equals("xdays")) {
        		// With xamount 3 the step is 3 × 86,400,000 = 259,200,000 ms; an xamount of 0
        		// leaves the time unchanged.
        		long nReminder = preminder + (AlarmManager.INTERVAL_DAY * xamount);
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        	else if (repeating.equals("xweeks")) {
        		// With xamount 2 the step is 2 × 7 × 86,400,000 = 1,209,600,000 ms.
        		long nReminder = preminder + (AlarmManager.INTERVAL_DAY * 7 * xamount);
        		mDbHelper.updatePriorReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "prior_reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);		
        	}
        }
        else {
        	// Same six rules as above, but they read and update the reminder column and keep the
        	// type extra as reminder on the next alarm.
        	if (repeating.equals("daily")) {
        		long nReminder = reminder + AlarmManager.INTERVAL_DAY;
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);    			
        	}
        	else if (repeating.equals("weekly")) {
        		long nReminder = reminder + AlarmManager.INTERVAL_DAY*7;
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        	else if (repeating.equals("monthly")) {
        		Calendar calendar = Calendar.getInstance();
				Date d = new Date(reminder);
				calendar.setTime(d);
            	
            	int day = calendar.get(Calendar.DAY_OF_MONTH);
            	
            	calendar.add(calendar.MONTH, 1);
            	int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	// Same clamp-and-restore loop as the prior_reminder monthly rule; from 30 January
            	// the next date is 30 March.
            	while(day > days) {
            		calendar.add(calendar.MONTH, 1);
            		calendar.set(Calendar.DAY_OF_MONTH, day);
            		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	} 
            	
        		long nReminder = calendar.getTimeInMillis();
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        	else if (repeating.equals("yearly")) {
				Calendar calendar = Calendar.getInstance();
				Date d = new Date(reminder);
				calendar.setTime(d);
            	
            	int day = calendar.get(Calendar.DAY_OF_MONTH);
            	
            	// From 29 February in a leap year, add gives 28 February of the next year. The
            	// loop keeps adding years until February has 29 days again, and the day is then
            	// set back to 29.
            	calendar.add(calendar.YEAR, 1);
            	int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	while(day > days) {
            		calendar.add(calendar.YEAR, 1);
            		days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            	} 
            	calendar.set(Calendar.DAY_OF_MONTH, day);
            	
        		long nReminder = calendar.getTimeInMillis();
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        	else if (repeating.equals("xdays")) {
        		long nReminder = reminder + (AlarmManager.INTERVAL_DAY * xamount);
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);		
        	}
        	else if (repeating.equals("xweeks")) {
        		long nReminder = reminder + (AlarmManager.INTERVAL_DAY * 7 * xamount);
        		mDbHelper.updateReminder(keyid, nReminder);
			 	Intent i = new Intent(context, repeatingAlarm.class);
			 	i.putExtra("title", sub);
			 	i.putExtra("body", msg);
		    	i.putExtra("repeating", repeating);
		    	i.putExtra("type", "reminder");
		    	i.putExtra("keyid", keyid);
			 	PendingIntent p = PendingIntent.getBroadcast(context, (int)nReminder, i, 0);
	
			 	AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
			 	am.set(AlarmManager.RTC_WAKEUP, nReminder, p);			
        	}
        }
        // The row's new time is written before the database closes; the notification below uses
        // only the extras.
        mDbHelper.close();
        Intent startNotes = new Intent();     //Opens MainActivity from the notification
        startNotes.setClass(context, MainActivity.class);
        startNotes.setAction(MainActivity.class.getName());
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
        // Request code 0 and flags 0 let every firing share one PendingIntent for opening
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startNotes, 0);
        // sub serves both as the ticker text and as the notification title, and msg as its text.
        Notification notif = new Notification(R.drawable.calendar,sub,System.currentTimeMillis());
        notif.defaults|=Notification.DEFAULT_SOUND;  // play the default sound
        notif.setLatestEventInfo(context, sub, msg, contentIntent);
        // Id 1 is fixed, so a newer notification from this receiver replaces the one still shown.
        nm.notify(1,notif); //We finally notify!
    }
}

/*
 * Reads the events from fetchEvents(5) and, for each row, sets an alarm at its reminder time and a
 * widget update broadcast at that same time. When prior_reminder is nonzero, it also sets an
 * earlier alarm whose body gives the event time. Rows whose is_repeating value is default go to
 * OnetimeAlarmReceiver with the title and body only. All other rows go to repeatingAlarm with the
 * extras it needs to load the row and reschedule itself.
 */
package com.veldedex.app.daysuntil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.util.Date;

/**
 * Schedules alarms for every row returned by fetchEvents. All work happens in onCreate, so it runs
 * only when the service is created; onStart does nothing.
 */
public class setAlarms extends Service {
	private DBadapter mDbHelper;

	@Override
    public IBinder onBind(Intent intent) {      return null;   }

    @Override
    public void onCreate()   {
    	mDbHelper = new DBadapter(this); //creating a database object
    	
        AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
        // Widget ids are read once and attached to every row's update broadcast.
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(getApplication(), MyWidgetProvider.class));

    	mDbHelper.open(); //opening it
        Cursor note = mDbHelper.fetchEvents(5);

        note.moveToFirst();
        // An empty cursor is already after the last row, so nothing is scheduled.
        while (!note.isAfterLast()) {
			long keyId = note.getLong(note.getColumnIndexOrThrow("_id"));
        	String title = note.getString(note.getColumnIndexOrThrow("title"));
            String summary = note.getString(note.getColumnIndexOrThrow("summary"));
            long reminder = note.getLong(note.getColumnIndexOrThrow("reminder"));
            long preminder= note.getLong(note.getColumnIndexOrThrow("prior_reminder"));
            // Any value other than default is passed to repeatingAlarm unchanged, and that
            // receiver only reschedules for daily, weekly, monthly, yearly, xdays and xweeks.
            String repeating = note.getString(note.getColumnIndexOrThrow("is_repeating"));
            
				if (repeating.equals("default")) {
					Intent intent = new Intent(this, OnetimeAlarmReceiver.class);
					intent.putExtra("title", title);
					intent.putExtra("body", summary);
					
					// This uses the same request-code scheme as repeatingAlarm: the low 32 bits of
					// the fire time. An alarm already set there takes this row's current extras.
					PendingIntent p = PendingIntent.getBroadcast(this, (int)reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);				
					AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am1.set(AlarmManager.RTC_WAKEUP, reminder, p);
					
					Intent s = new Intent(this, MyWidgetProvider.class);
					s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					
					s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
											
					// Uses the same request code as the reminder alarm, but the intent targets a
					// different component, so it is a separate PendingIntent and both alarms
					// stand.
					PendingIntent start = PendingIntent.getBroadcast(this, (int)reminder, s, 0);
					
					am1.set(AlarmManager.RTC_WAKEUP, reminder, start);
		
					// A prior_reminder of 0 means the row has none.
					if (preminder != 0) {
						Intent i = new Intent(this, OnetimeAlarmReceiver.class);
						Date d = new Date(reminder);
						i.putExtra("title", title);
						// The body shows the main reminder time in the device's locale format
						// instead of the summary.
						i.putExtra("body", "Upcoming event @ "+ d.toLocaleString());
						PendingIntent p1 = PendingIntent.getBroadcast(this, (int)preminder, i, PendingIntent.FLAG_UPDATE_CURRENT);
						
						am1.set(AlarmManager.RTC_WAKEUP, preminder, p1);
					}
				} else {
					Intent intent = new Intent(this, repeatingAlarm.class);
					intent.putExtra("title", title);
					intent.putExtra("body", summary);
			    	intent.putExtra("repeating", repeating);
			    	intent.putExtra("type", "reminder");
			    	// keyid lets repeatingAlarm fetch the row, and type reminder makes it advance
			    	// the reminder column.
			    	intent.putExtra("keyid", keyId);
					
					PendingIntent p = PendingIntent.getBroadcast(this, (int)reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);				
					AlarmManager am1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am1.set(AlarmManager.RTC_WAKEUP, reminder, p);
					
					Intent s = new Intent(this, MyWidgetProvider.class);
					s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					
					s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
											
					PendingIntent start = PendingIntent.getBroadcast(this, (int)reminder, s, 0);
					
					am1.set(AlarmManager.RTC_WAKEUP, reminder, start);
					
					if (preminder != 0) {
						Intent i = new Intent(this, repeatingAlarm.class);
						Date d = new Date(reminder);
						i.putExtra("title", title);
						i.putExtra("body", "Upcoming event @ "+ d.toLocaleString());
				    	i.putExtra("repeating", repeating);
				    	// With type prior_reminder, each firing moves the prior_reminder column
				    	// forward by the row's rule.
				    	i.putExtra("type", "prior_reminder");
				    	i.putExtra("keyid", keyId);
						PendingIntent p1 = PendingIntent.getBroadcast(this, (int)preminder, i, PendingIntent.FLAG_UPDATE_CURRENT);			
						am1.set(AlarmManager.RTC_WAKEUP, preminder, p1);
					}
				}
            note.moveToNext();
        }
        // Closed only after the loop, since every row is read from this cursor.
        note.close();
        mDbHelper.close();
        }

    @Override
    public void onDestroy()    {   }

    @Override
    public void onStart(Intent intent, int startid)   {  }        
 }

/*
 * Draws the home screen widget. On each update it reads the event with the soonest reminder that
 * has not yet passed, renders a days-until count as a bitmap in a bundled font, and shows the
 * event's title and summary along with the time of the update. Tapping the widget sends an update
 * broadcast back to this provider, so the same path runs again.
 */
package com.veldedex.app.daysuntil;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyWidgetProvider extends AppWidgetProvider {
	private static final String ACTION_CLICK = "ACTION_CLICK";
	private DBadapter mDbHelper;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		ComponentName thisWidget = new ComponentName(context,
				MyWidgetProvider.class);
		// Refreshes every instance of this provider, not only the ids passed in.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds) {

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
			mDbHelper = new DBadapter(context);
			mDbHelper.open();
			// Code 5 returns reminders at or after now, soonest first, so the first row is the
			// next event.
			Cursor note = mDbHelper.fetchEvents(5);
			if (note.moveToFirst()){
				String title = note.getString(note.getColumnIndexOrThrow(mDbHelper.KEY_TITLE));
				String brief = note.getString(note.getColumnIndexOrThrow(mDbHelper.KEY_SUMMARY));
				long date = note.getLong(note.getColumnIndexOrThrow(mDbHelper.KEY_REMINDER));
				 Calendar cal = Calendar.getInstance();
				 int currentYear = cal.get(Calendar.YEAR);
			        int currentMonth = cal.get(Calendar.MONTH);
			        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
			        // Midnight today in local time, so days are counted from the start of today;
			        // e.g. a reminder two days ahead at 15:00 is 2 days and 15 hours away, and
			        // integer division gives 2.
			        GregorianCalendar d1 = new GregorianCalendar(currentYear,
		                    currentMonth, currentDay);
			        long mscurrent = d1.getTimeInMillis();
			        long mstime = date - mscurrent;
			        long numberOfMSInADay = 1000 * 60 * 60 * 24;
			        long dUntil = mstime / numberOfMSInADay;
			        Date de=new Date(date);
			        if (date>System.currentTimeMillis()){
				         // 0 means later today, so the PrettyDate text is shown instead of a
				         // count.
				         if(dUntil==0){
				 				PrettyDate s=new PrettyDate(de);
				        	 remoteViews.setImageViewBitmap(R.id.image, convertToImg(s.toString(),context));
				         }else if(dUntil==1){
				        	 remoteViews.setImageViewBitmap(R.id.image, convertToImg("1 day until",context));
				         }else{
				        	 String dus=String.valueOf(dUntil);
				        	 remoteViews.setImageViewBitmap(R.id.image, convertToImg(dus+" days until",context));
				         }
			        }
			        remoteViews.setTextViewText(R.id.update, title+" - "+brief);
			}else{
				//Show that nothing is available
				remoteViews.setImageViewBitmap(R.id.image, convertToImg("Move along, nothing to see here.",context));
				remoteViews.setTextViewText(R.id.update, "No upcoming events");
			}
			note.close();
			mDbHelper.close();
			Date de=new Date(System.currentTimeMillis());
			remoteViews.setTextViewText(R.id.TextView02, "Updated: "+de.toLocaleString());

			Intent intent = new Intent(context, MyWidgetProvider.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
					appWidgetIds);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all instances
			// and replaces its extras on each pass.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	/**
	 * Renders the text into a 500 by 50 bitmap at size 46 with its baseline on the bottom edge, so
	 * descenders and anything wider than 500 pixels are cut off; the font is loaded from assets on
	 * every call.
	 */
	private Bitmap convertToImg(String string, Context mContext) {
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/BebasNeue.otf");
		Bitmap btmText = Bitmap.createBitmap(500, 50, Bitmap.Config.ARGB_4444);
		Canvas cnvText = new Canvas(btmText);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(tf);
		paint.setColor(0xFF2E2E2E);
		paint.setTextSize(46);
		cnvText.drawText(string, 0, 50, paint);
		return btmText;
	}

}

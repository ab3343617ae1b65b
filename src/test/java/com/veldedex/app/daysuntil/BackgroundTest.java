/*
 * Tests the parts of the app that run with no screen open: the boot broadcast and the setAlarms
 * service, the two alarm receivers and the notifications they post, the home-screen widget, the
 * database upgrade and stepping between rows. Each test writes rows through the shared DBadapter
 * and drives Android through Robolectric shadows, by sending broadcasts, building services and
 * firing scheduled alarms. It then runs the main looper with idle() before checking alarms,
 * notifications, rows or widget views. Most times come from at(), so expected values are relative
 * to local midnight today; the repeat checks use fixed calendar dates instead.
 */
package com.veldedex.app.daysuntil;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class BackgroundTest extends AppTest {

    /**
     * Every check reads the notification with id 1, so after a second fire the assertions see
     * whatever was last posted under that id.
     */
    Notification posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /**
     * getCharSequence returns null when the extra is absent, and toString then throws, which fails
     * the test rather than comparing against null.
     */
    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String body(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Fires the alarm set for this receiver at this time, as AlarmManager would. */
    void fire(String receiver, long at) {
        // scheduled throws an AssertionError that lists the whole schedule when no alarm matches
        // both receiver and time; idle lets the receiver's queued work finish before the caller
        // checks anything.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(scheduled(receiver, at));
        idle();
    }

    @Test
    public void bootStartsSetAlarmsWhichSetsTheAlarmsOfUpcomingEvents() {
        // Trip has its reminder at noon on day 5 and an early reminder at 10:00, Gym repeats
        // weekly from day 2 at 18:00, and Party lies two days in the past.
        db.createEvent("Trip", "Beach", 1, 1, at(5, 12), "default", at(5, 10), "default", 0, "default");
        long gym = event("Gym", at(2, 18), "weekly");
        event("Party", at(-2, 20), "default");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Robolectric only records a started service, so the test builds and creates setAlarms
        // itself from the recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(setAlarms.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(setAlarms.class, service).create();
        List<String> set = alarms();
        assertTrue(set.toString(), set.containsAll(asList(".OnetimeAlarmReceiver@" + at(5, 12), ".OnetimeAlarmReceiver@" + at(5, 10), ".repeatingAlarm@" + at(2, 18))));
        // Party's time has already passed, so no alarm for any receiver may be set at it.
        for (String alarm : set) assertFalse(alarm, alarm.endsWith("@" + at(-2, 20)));
        // Firing the weekly alarm at 18:00 on day 2 should move Gym's stored time seven days on,
        // to 18:00 on day 9.
        fire(".repeatingAlarm", at(2, 18));
        assertEquals(at(9, 18), db.fetchEvent(gym).getLong(5));
    }

    @Test
    public void oneTimeReminderAndItsEarlyOnePostTheirNotifications() {
        db.createEvent("Trip", "Beach", 1, 1, at(5, 12), "default", at(5, 10), "default", 0, "default");
        Robolectric.buildService(setAlarms.class).create();
        // The early alarm at 10:00 posts "Upcoming event @" plus the event's local time as its
        // text, while the main alarm at noon posts the summary; the posting time must be within a
        // minute of now.
        fire(".OnetimeAlarmReceiver", at(5, 10));
        assertEquals("Trip", title(posted()));
        assertEquals("Upcoming event @ " + new java.util.Date(at(5, 12)).toLocaleString(), body(posted()));
        fire(".OnetimeAlarmReceiver", at(5, 12));
        assertEquals("Beach", body(posted()));
        assertEquals(System.currentTimeMillis(), posted().when, 60000);
    }

    @Test
    public void alarmsSetAgainCarryTheRowsCurrentTitle() {
        long id = event("Trip", at(5, 12), "default");
        Robolectric.buildService(setAlarms.class).create();
        // The title changes between two service runs, and the fired alarm must carry "Road trip",
        // so the intent from the second run is the one delivered.
        db.updateEvent(id, "Road trip", "Beach", 2, at(5, 12), "default", 0, "default", 0, "default");
        Robolectric.buildService(setAlarms.class).create();
        fire(".OnetimeAlarmReceiver", at(5, 12));
        assertEquals("Road trip", title(posted()));
        assertEquals("Beach", body(posted()));
    }

    /** Sends repeatingAlarm the broadcast its alarm carries and gives the row's reminder and prior_reminder after it. */
    long[] repeat(String repeating, long xamount, long reminder, String type) {
        // The early reminder sits one hour (3600000 ms) before the reminder; the broadcast is then
        // sent straight to repeatingAlarm, so no alarm has to be set beforehand.
        long id = db.createEvent("Gym", "Legs", 1, 1, reminder, "default", reminder - 3600000, repeating, xamount, "default");
        app.sendBroadcast(new Intent(app, repeatingAlarm.class).putExtra("title", "Gym").putExtra("body", "Legs")
                .putExtra("repeating", repeating).putExtra("type", type).putExtra("keyid", id));
        idle();
        Cursor row = db.fetchEvent(id);
        long[] moved = {row.getLong(row.getColumnIndexOrThrow("reminder")), row.getLong(row.getColumnIndexOrThrow("prior_reminder"))};
        // type picks which moved time the new alarm should sit at: the reminder for "reminder",
        // the early reminder for anything else.
        long next = type.equals("reminder") ? moved[0] : moved[1];
        Intent alarm = shadowOf(scheduled(".repeatingAlarm", next).operation).getSavedIntent();
        assertEquals(id, alarm.getLongExtra("keyid", 0));
        assertEquals(type, alarm.getStringExtra("type"));
        assertEquals(repeating, alarm.getStringExtra("repeating"));
        assertEquals("Gym", title(posted()));
        assertEquals(System.currentTimeMillis(), posted().when, 60000);
        return moved;
    }

    static long date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so the result is exactly 9:30:00.000 local time; month
        // is zero-based, as the Calendar constants are.
        c.clear();
        c.set(year, month, day, 9, 30);
        return c.getTimeInMillis();
    }

    @Test
    public void repeatingReminderMovesToTheNextOccurrence() {
        long r = date(2031, Calendar.MAY, 12);
        assertEquals(r + DAY, repeat("daily", 0, r, "reminder")[0]);
        assertEquals(r + 7 * DAY, repeat("weekly", 0, r, "reminder")[0]);
        // January 31 moved monthly is expected to land on March 31, not on any day in February.
        assertEquals(date(2031, Calendar.MARCH, 31), repeat("monthly", 0, date(2031, Calendar.JANUARY, 31), "reminder")[0]);
        assertEquals(date(2032, Calendar.MAY, 12), repeat("yearly", 0, r, "reminder")[0]);
        // February 29, 2028 repeated yearly should land on February 29, 2032, the next leap year;
        // the early reminder one hour before moves the same way.
        assertEquals(date(2032, Calendar.FEBRUARY, 29), repeat("yearly", 0, date(2028, Calendar.FEBRUARY, 29), "reminder")[0]);
        assertEquals(date(2032, Calendar.FEBRUARY, 29) - 3600000, repeat("yearly", 0, date(2028, Calendar.FEBRUARY, 29), "prior_reminder")[1]);
        assertEquals(r + 3 * DAY, repeat("xdays", 3, r, "reminder")[0]);
        assertEquals(r + 14 * DAY, repeat("xweeks", 2, r, "reminder")[0]);
        // When only the early reminder fires, the reminder stays where it was and only
        // prior_reminder moves on a week.
        long[] early = repeat("weekly", 0, r, "prior_reminder");
        assertEquals(r, early[0]);
        assertEquals(r - 3600000 + 7 * DAY, early[1]);
    }

    @Test
    public void widgetShowsTheNextUpcomingEventAndATapRefreshesIt() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // Creating the widget runs the provider's update; with no rows it shows the empty message
        // and an "Updated: " stamp.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        idle();
        View widget = widgets.getViewFor(id);
        assertEquals("No upcoming events", text(widget, R.id.update));
        assertTrue(text(widget, R.id.TextView02).startsWith("Updated: "));

        // Party has passed and Later is further out, so Trip on day 5 should be shown as its title
        // and summary joined by " - ".
        event("Later", at(9, 12), "default");
        event("Trip", at(5, 12), "default");
        event("Party", at(-2, 20), "default");
        // A click on the widget's layout refreshes it; getViewFor is called again afterwards to
        // read the views the provider pushed.
        widgets.getViewFor(id).findViewById(R.id.layout_widget).performClick();
        idle();
        assertEquals("Trip - About Trip", text(widgets.getViewFor(id), R.id.update));
    }

    @Test
    public void upgradeFromVersionFiveKeepsTheEventsAndAddsTags() {
        // The database is closed and deleted so that a version 5 file with the old schema, which
        // has no tags column, can be written by hand; the open below then upgrades it.
        db.close();
        app.deleteDatabase("data");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data"), null);
        old.execSQL("create table data (_id integer primary key autoincrement, title text not null, summary text not null, created long, modified long, reminder long, image text, prior_reminder long DEFAULT 0, is_repeating TEXT DEFAULT 'default', xamount long DEFAULT 0)");
        old.execSQL("insert into data (title, summary, created, modified, reminder, image) values ('Trip', 'Beach', 1, 1, " + at(5, 12) + ", 'default')");
        old.setVersion(5);
        old.close();

        db.open();
        Cursor events = db.fetchEvents(5);
        assertTrue(events.moveToFirst());
        assertEquals("Trip", events.getString(events.getColumnIndexOrThrow("title")));
        // The old row must survive with tags set to "default", and the tag calls must work on the
        // upgraded file.
        assertEquals("default", events.getString(events.getColumnIndexOrThrow("tags")));
        db.createTag("work", 1, 1);
        assertEquals(1, db.isTagged("work"));
    }

    @Test
    public void nextAndPreviousRecordsStepThroughTheRowsAndWrap() {
        // Direction 1 steps to the next id and -1 to the previous one; stepping forward from the
        // last id wraps to the first and back from the first wraps to the last.
        long first = event("A", at(1, 12), "default");
        long second = event("B", at(2, 12), "default");
        long last = event("C", at(3, 12), "default");
        assertEquals(second, db.getNextRecord(1, first, last));
        assertEquals(first, db.getNextRecord(-1, second, last));
        assertEquals(first, db.getNextRecord(1, last, last));
        assertEquals(last, db.getNextRecord(-1, first, last));
    }
}

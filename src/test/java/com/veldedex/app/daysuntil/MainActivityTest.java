package com.veldedex.app.daysuntil;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    View row(int position) {
        ListView list = main.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    View row(String title) {
        List<String> titles = titles();
        assertTrue(title + " in " + titles, titles.contains(title));
        return row(titles.indexOf(title));
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.getListView().getAdapter().getCount(); i++) {
            titles.add(text(row(i), R.id.TextView012));
        }
        return titles;
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    void longPress(String title, String action) {
        main.getListView().getChildAt(titles().indexOf(title)).performLongClick();
        idle();
        choose(action);
    }

    void open(String title) {
        ListView list = main.getListView();
        int position = titles().indexOf(title);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void upcomingListsEventsFromNowOnEarliestFirstAndReloadsOnReturn() {
        event("Later", at(9, 12), "default");
        event("Trip", at(5, 12), "default");
        event("Gone", at(-2, 12), "default");
        start();
        assertEquals(asList("Trip", "Later"), titles());
        View trip = row(0);
        assertEquals("5 days", text(trip, R.id.history));
        assertEquals("One time event", text(trip, R.id.TextView01));
        assertEquals(new Date(at(5, 12)).toLocaleString(), text(trip, R.id.upcoming));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at(5, 12));
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(trip, R.id.textDayOfWeek));
        assertEquals(new SimpleDateFormat("MMM", Locale.ENGLISH).format(day.getTime()).toUpperCase(), text(trip, R.id.textDay));

        event("Soon", at(2, 12), "default");
        controller.pause().resume();
        idle();
        assertEquals(asList("Soon", "Trip", "Later"), titles());
    }

    @Test
    public void historyTabListsEventsWhoseReminderHasPassed() {
        event("Trip", at(5, 12), "default");
        event("Party", at(-2, 12), "default");
        event("Exam", at(-9, 12), "default");
        start();
        click(R.id.history);
        assertEquals(asList("Exam", "Party"), titles());
    }

    @Test
    public void rowsTellTheDaysLeftTheRepeatAndTheIcons() {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at(1, 12));
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 22);
        event("Rent", c.getTimeInMillis(), "monthly");
        c.setTimeInMillis(at(1, 12));
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DAY_OF_MONTH, 1);
        event("Gym", c.getTimeInMillis(), "weekly");
        c.set(c.get(Calendar.YEAR) + 1, Calendar.MARCH, 3);
        event("Anniversary", c.getTimeInMillis(), "yearly");
        db.createEvent("Walk", "Park", 1, 1, at(1, 12), "/sdcard/walk.png", at(1, 11), "xweeks", 3, "health");
        event("Call", (now + at(1, 0)) / 2, "default");
        start();

        View walk = row("Walk");
        assertEquals("1 day", text(walk, R.id.history));
        assertEquals("Every 3 weeks", text(walk, R.id.TextView01));
        for (int icon : new int[] {R.id.image, R.id.tagged, R.id.reminder}) {
            assertEquals(View.VISIBLE, walk.findViewById(icon).getVisibility());
            assertEquals(View.GONE, row("Gym").findViewById(icon).getVisibility());
        }
        assertEquals("The 22nd of every month", text(row("Rent"), R.id.TextView01));
        assertEquals("Every Monday", text(row("Gym"), R.id.TextView01));
        assertEquals("The 3rd of every March", text(row("Anniversary"), R.id.TextView01));
        assertEquals(new PrettyDate(new Date((now + at(1, 0)) / 2)).toString(), text(row("Call"), R.id.history));
    }

    @Test
    public void aPastEventShowsNoDaysOnARowAFutureOneUsedBefore() {
        event("Trip", at(5, 12), "default");
        event("Party", at(-2, 12), "default");
        start();
        menu(R.id.sort);
        choose("Oldest first");
        ListView list = main.getListView();
        View reused = row("Trip");
        assertEquals("5 days", text(reused, R.id.history));
        assertEquals("", text(list.getAdapter().getView(titles().indexOf("Party"), reused, list), R.id.history));
    }

    @Test
    public void sortChoicesOrderAndFilterTheList() {
        db.createEvent("Banana", "b", 300, 300, at(3, 12), "default", 0, "weekly", 0, "default");
        db.createEvent("apple", "a", 100, 100, at(2, 12), "default", 0, "default", 0, "default");
        db.createEvent("Cherry", "c", 200, 200, at(1, 12), "default", 0, "daily", 0, "default");
        start();
        click(R.id.TitleBar);
        choose("Alphabetically");
        assertEquals(asList("apple", "Banana", "Cherry"), titles());
        menu(R.id.sort);
        choose("Weekly events");
        assertEquals(asList("Banana"), titles());
        menu(R.id.sort);
        choose("Oldest first");
        assertEquals(asList("apple", "Cherry", "Banana"), titles());
        menu(R.id.sort);
        choose("One time events");
        assertEquals(asList("apple"), titles());
    }

    @Test
    public void searchListsTitlesHoldingTheText() {
        event("Banana bread", at(3, 12), "default");
        event("Dentist", at(2, 12), "default");
        event("Bandana", at(1, 12), "default");
        start();
        menu(R.id.menu_search);
        answer("ana");
        assertEquals(asList("Bandana", "Banana bread"), titles());
    }

    @Test
    public void tagsAreAddedRefusedListedOpenedAndDeleted() {
        db.createEvent("Report", "Q3", 1, 1, at(4, 12), "default", 0, "default", 0, "work");
        db.createTag("trip", 100, System.currentTimeMillis() / 1000 - 3 * 86400 - 60);
        start();
        click(R.id.TextView03);
        click(R.id.new_button);
        answer("Work");
        click(R.id.new_button);
        answer("Home");
        assertEquals(asList("Home", "Trip", "Work"), titles());
        assertEquals("Never tagged", text(row("Home"), R.id.upcoming));
        assertEquals("0 events", text(row("Home"), R.id.history));
        assertEquals("1 event", text(row("Work"), R.id.history));
        assertEquals("Tagged 3 days ago", text(row("Trip"), R.id.upcoming));

        for (String refused : new String[] {"", "default"}) {
            click(R.id.new_button);
            answer(refused);
            assertEquals("Tag must not be empty.", ShadowToast.getTextOfLatestToast());
        }
        click(R.id.new_button);
        answer("WORK");
        assertEquals("Tag already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.getListView().getAdapter().getCount());

        open("Work");
        assertEquals("Tags/work", text(main.getWindow().getDecorView(), R.id.TextView03));
        assertEquals(asList("Report"), titles());

        click(R.id.TextView03);
        longPress("Home", "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(asList("Trip", "Work"), titles());
    }

    @Test
    public void deletingAnEventOfATagRemovesTheEventAndKeepsTheTag() {
        db.createTag("work", 1, 1);
        db.createEvent("Report", "Q3", 1, 1, at(4, 12), "default", 0, "default", 0, "work");
        event("Trip", at(5, 12), "default");
        start();
        click(R.id.TextView03);
        open("Work");
        longPress("Report", "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.getTagCount("work"));
        assertEquals(1, db.isTagged("work"));
        assertEquals(asList("Trip"), titles());
    }

    @Test
    public void newButtonOpensCreateEventAndEditOpensTheEvent() {
        long id = event("Trip", at(5, 12), "default");
        start();
        click(R.id.new_button);
        assertEquals(createEvent.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        longPress("Trip", "Edit");
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(eventEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("key", 0));
    }

    @Test
    public void deleteCancelsTheAlarmsRemovesTheRowAndTellsTheWidgets() {
        db.createEvent("Trip", "Beach", 1, 1, at(5, 12), "default", at(5, 10), "default", 0, "default");
        long gym = event("Gym", at(3, 12), "weekly");
        Robolectric.buildService(setAlarms.class).create();
        start();
        longPress("Trip", "Delete");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(asList("Gym"), titles());
        List<String> receivers = alarms();
        assertFalse(receivers.toString(), receivers.contains(".OnetimeAlarmReceiver@" + at(5, 12)));
        assertFalse(receivers.toString(), receivers.contains(".OnetimeAlarmReceiver@" + at(5, 10)));
        assertTrue(receivers.toString(), receivers.contains(".repeatingAlarm@" + at(3, 12)));
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, told.getAction());
        assertEquals(MyWidgetProvider.class.getName(), told.getComponent().getClassName());
        assertEquals(1, db.fetchEvent(gym).getCount());
    }

    @Test
    public void statusBarPinsAnOngoingNotificationAndHomeScreenAsksForAShortcut() {
        long id = event("Trip", at(5, 12), "default");
        start();
        longPress("Trip", "Status bar");
        Notification pinned = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) id);
        assertTrue((pinned.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent opens = shadowOf(pinned.contentIntent).getSavedIntent();
        assertEquals(eventView.class.getName(), opens.getComponent().getClassName());
        assertEquals(id, opens.getLongExtra("key", 0));

        longPress("Trip", "Home screen");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Trip", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(id, target.getLongExtra("key", 0));
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupCopiesTheDatabaseUnderTheGivenName() throws Exception {
        event("Trip", at(5, 12), "default");
        start();
        menu(R.id.backup);
        choose("Backup");
        answer("");
        assertEquals("File name must not be blank", ShadowToast.getTextOfLatestToast());
        menu(R.id.backup);
        choose("Backup");
        answer("mine");
        assertEquals("Export successful!", ShadowToast.getTextOfLatestToast());
        File copy = new File(Environment.getExternalStorageDirectory(), "DaysUntil/mine");
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("data").toPath()), Files.readAllBytes(copy.toPath()));
        SQLiteDatabase copied = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(copied, "data"));
        copied.close();
    }

    @Test
    public void restoreReplacesTheDatabaseAndReloadsTheList() throws Exception {
        event("Restored", at(5, 12), "default");
        db.close();
        File backup = new File(Environment.getExternalStorageDirectory(), "backup");
        Files.copy(app.getDatabasePath("data").toPath(), backup.toPath());
        db.open();
        db.deleteEvent(1);
        event("Current", at(3, 12), "default");
        start();
        assertEquals(asList("Current"), titles());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a picker hands the file over as a content URI
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(backup));
        menu(R.id.backup);
        choose("Restore");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals("Import successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Restored"), titles());
        assertEquals(setAlarms.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void supportOffersMailAndTwitter() {
        start();
        menu(R.id.support);
        choose("E-mail");
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        menu(R.id.support);
        choose("Twitter");
        Intent twitter = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("http://twitter.com/#!/exampledev", twitter.getDataString());
    }
}

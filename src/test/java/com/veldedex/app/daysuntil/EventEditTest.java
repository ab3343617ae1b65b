/*
 * Tests the event form the way a user drives it: opening eventEdit or createEvent, typing fields,
 * answering the date, time, frequency, early-reminder and tag dialogs, attaching a sketch or
 * photo, and saving. Each gesture helper ends with idle(), because dialogs, toasts and activity
 * results are handled on the main looper. After a save, the tests read the row back through
 * DBadapter and inspect the alarms in AlarmManager: which receiver each goes to, at what time, and
 * with which extras. Media answers media store queries with one file, so gallery and camera
 * results resolve to a real image.
 */
package com.veldedex.app.daysuntil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventEditTest extends AppTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; idle then lets posted work and the first layout
        // finish before the test touches any view.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static eventEdit edit(long id) {
        // eventEdit loads the row whose id is under "key"; a createEvent screen is opened without
        // that extra.
        return open(eventEdit.class, new Intent().putExtra("key", id));
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the date and answers the date picker, then the time picker, as a user does. */
    static void pick(Activity screen, long when) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        // Tapping the date opens the date picker; after it is confirmed the form opens a time
        // picker, and both are answered with the fields of when.
        click(screen, R.id.date_text);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(date, AlertDialog.BUTTON_POSITIVE);
        TimePickerDialog time = null;
        // The time picker is taken as the last TimePickerDialog among all dialogs shown, not as
        // the latest dialog; if none opened, time stays null and the next line throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof TimePickerDialog) time = (TimePickerDialog) shown;
        }
        time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        press(time, AlertDialog.BUTTON_POSITIVE);
    }

    static void save(Activity screen) {
        click(screen, R.id.new_button);
        // The save button first asks for confirmation, and nothing is written until its positive
        // button is pressed.
        assertEquals("Save this event?", shadowOf(dialog()).getTitle());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /** Sets the early reminder through its dialog: hours, minutes, seconds. */
    static void early(Activity screen, String hours, String minutes, String seconds) {
        click(screen, R.id.TextView02);
        // The three fields are looked up inside the dialog's own view tree, because the activity
        // has views with the same ids.
        View form = dialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.EditText01)).setText(hours);
        ((EditText) form.findViewById(R.id.EditText02)).setText(minutes);
        ((EditText) form.findViewById(R.id.EditText03)).setText(seconds);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    Intent alarm(String receiver, long at) {
        return shadowOf(scheduled(receiver, at).operation).getSavedIntent();
    }

    Cursor row(long id) {
        Cursor row = db.fetchEvent(id);
        // Exactly one row must exist for the id, so a save that inserted a copy instead of
        // updating would fail here.
        assertEquals(1, row.getCount());
        return row;
    }

    static String column(Cursor row, String name) {
        return row.getString(row.getColumnIndexOrThrow(name));
    }

    @Test
    public void newEventIsStoredWithItsAlarmAndListed() {
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = list.get();
        // The list screen's new button starts createEvent; its recorded intent is then opened as a
        // real activity.
        main.findViewById(R.id.new_button).performClick();
        createEvent create = open(createEvent.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Click to set date", ((TextView) create.findViewById(R.id.date_text)).getText().toString());
        type(create, R.id.question, "Concert");
        type(create, R.id.answer_edit, "Front row");
        // 14:30 on day 10; the time picker works in whole minutes, so the stored reminder should
        // match this value exactly.
        long when = at(10, 14) + 30 * 60000;
        pick(create, when);
        save(create);

        assertTrue(create.isFinishing());
        Cursor row = db.fetchEvents(5);
        assertTrue(row.moveToFirst());
        assertEquals("Concert", column(row, "title"));
        assertEquals("Front row", column(row, "summary"));
        assertEquals(when, row.getLong(row.getColumnIndexOrThrow("reminder")));
        assertEquals("default", column(row, "is_repeating"));
        assertEquals("Concert", alarm(".OnetimeAlarmReceiver", when).getStringExtra("title"));
        assertEquals("Front row", alarm(".OnetimeAlarmReceiver", when).getStringExtra("body"));

        // After the list is paused and resumed, the new title is expected in its first row.
        list.pause().resume();
        idle();
        assertEquals("Concert", text(main.getListView().getChildAt(0), R.id.TextView012));
    }

    @Test
    public void blankFieldsAndDatelessRemindersAreRefused() {
        createEvent create = open(createEvent.class, new Intent());
        // An early reminder needs a date, so tapping it first only shows a toast.
        click(create, R.id.TextView02);
        assertEquals("You must set a date first", ShadowToast.getTextOfLatestToast());
        type(create, R.id.question, "Concert");
        pick(create, at(10, 14));
        // The summary was left empty, so the save is refused and the table stays empty.
        click(create, R.id.new_button);
        assertEquals("One or more required fields is blank", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.fetchEvents(1).getCount());
    }

    @Test
    public void weeklyEventAlarmGoesToRepeatingAlarmWithTheNewRowId() {
        // Earlier, dated in the past, puts a row in the table ahead of the new one, so the alarm's
        // keyid has to be the id the insert returned.
        event("Earlier", at(-3, 12), "default");
        createEvent create = open(createEvent.class, new Intent());
        type(create, R.id.question, "Gym");
        type(create, R.id.answer_edit, "Legs");
        // The frequency list stores "Weekly" as "weekly", and the alarm then goes to
        // repeatingAlarm with type "reminder".
        click(create, R.id.TextView04);
        choose("Weekly");
        long when = at(3, 18);
        pick(create, when);
        save(create);

        Cursor row = db.fetchEvents(5);
        assertTrue(row.moveToFirst());
        assertEquals("weekly", column(row, "is_repeating"));
        Intent alarm = alarm(".repeatingAlarm", when);
        assertEquals(row.getLong(row.getColumnIndexOrThrow("_id")), alarm.getLongExtra("keyid", 0));
        assertEquals("weekly", alarm.getStringExtra("repeating"));
        assertEquals("reminder", alarm.getStringExtra("type"));
    }

    @Test
    public void editMovesTheRowAndItsAlarmsToTheWholeMinutePicked() {
        // Trip starts with alarms at noon and 11:00 on day 5, set by the service, and the edit
        // must cancel both.
        long id = db.createEvent("Trip", "Beach", 1, 1, at(5, 12), "default", at(5, 11), "default", 0, "default");
        Robolectric.buildService(setAlarms.class).create();
        eventEdit edit = edit(id);
        assertEquals("Trip", ((TextView) edit.findViewById(R.id.question)).getText().toString());
        type(edit, R.id.question, "Road trip");
        click(edit, R.id.TextView04);
        choose("Every x weeks");
        // Choosing "Every x weeks" uses EditText01 as the count, so xamount should be stored as 2.
        type(edit, R.id.EditText01, "2");
        // An early reminder of 1 h 30 min is 5400000 ms, so with the event at 09:15 on day 6,
        // prior_reminder should be 07:45 that day.
        early(edit, "1", "30", "0");
        long when = at(6, 9) + 15 * 60000;
        pick(edit, when);
        save(edit);

        Cursor row = row(id);
        assertEquals("Road trip", column(row, "title"));
        assertEquals("xweeks", column(row, "is_repeating"));
        assertEquals(2, row.getLong(row.getColumnIndexOrThrow("xamount")));
        assertEquals(when, row.getLong(row.getColumnIndexOrThrow("reminder")));
        assertEquals(when - 5400000, row.getLong(row.getColumnIndexOrThrow("prior_reminder")));
        assertEquals(id, alarm(".repeatingAlarm", when).getLongExtra("keyid", 0));
        assertEquals("prior_reminder", alarm(".repeatingAlarm", when - 5400000).getStringExtra("type"));
        // The event is now repeating and has moved, so neither old one-time alarm may remain.
        assertFalse(alarms().contains(".OnetimeAlarmReceiver@" + at(5, 12)));
        assertFalse(alarms().contains(".OnetimeAlarmReceiver@" + at(5, 11)));
    }

    @Test
    public void changingOnlyTheFrequencyMovesTheAlarmToTheOtherReceiver() {
        // Only the frequency changes, so the alarm stays at noon on day 5 but moves from
        // OnetimeAlarmReceiver to repeatingAlarm, and a second edit must update its repeating
        // extra.
        long id = event("Rent", at(5, 12), "default");
        Robolectric.buildService(setAlarms.class).create();
        eventEdit edit = edit(id);
        click(edit, R.id.TextView04);
        choose("Monthly");
        save(edit);
        assertEquals("monthly", alarm(".repeatingAlarm", at(5, 12)).getStringExtra("repeating"));
        assertFalse(alarms().contains(".OnetimeAlarmReceiver@" + at(5, 12)));
        edit = edit(id);
        click(edit, R.id.TextView04);
        choose("Weekly");
        save(edit);
        assertEquals("weekly", alarm(".repeatingAlarm", at(5, 12)).getStringExtra("repeating"));
    }

    @Test
    public void numbersAndEarlyRemindersAreChecked() {
        long id = db.createEvent("Walk", "Park", 1, 1, at(5, 12), "default", at(5, 11), "default", 0, "default");
        eventEdit edit = edit(id);
        click(edit, R.id.TextView04);
        choose("Every x days");
        // A counted frequency shows TableRow17, which holds the number field checked below.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.TableRow17).getVisibility());
        // A blank number and a zero are each refused with their own toast before anything is
        // saved.
        type(edit, R.id.EditText01, "");
        click(edit, R.id.new_button);
        assertEquals("Number must not be blank", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.EditText01, "0");
        click(edit, R.id.new_button);
        assertEquals("Number must be greater than 0", ShadowToast.getTextOfLatestToast());

        // A blank minutes field is refused; all zeros clears the early reminder back to its
        // prompt, so the saved row holds 0 and no alarm is set at 11:00.
        early(edit, "1", "", "0");
        assertEquals("Please ensure all fields are filled.", ShadowToast.getTextOfLatestToast());
        early(edit, "0", "0", "0");
        assertEquals("Click to set a reminder prior to event", ((TextView) edit.findViewById(R.id.TextView02)).getText().toString());
        type(edit, R.id.EditText01, "3");
        save(edit);
        Cursor row = row(id);
        assertEquals(3, row.getLong(row.getColumnIndexOrThrow("xamount")));
        assertEquals(0, row.getLong(row.getColumnIndexOrThrow("prior_reminder")));
        assertFalse(alarms().toString(), alarms().contains(".repeatingAlarm@" + at(5, 11)));
    }

    @Test
    public void earlyRemindersAMonthAheadKeepTheirLeadTime() {
        // The early reminder is 30 days ahead of the event (day 10 against day 40); moving the
        // event one day to day 41 should move it to day 11, keeping that lead.
        long id = db.createEvent("Move", "Boxes", 1, 1, at(40, 12), "default", at(10, 12), "default", 0, "default");
        eventEdit edit = edit(id);
        pick(edit, at(41, 12));
        save(edit);
        assertEquals(at(11, 12), row(id).getLong(row(id).getColumnIndexOrThrow("prior_reminder")));
        edit = edit(id);
        // 744 hours is 31 days, so day 41 minus 744 hours gives noon on day 10; at() adds whole
        // days in milliseconds, so this works out exactly.
        early(edit, "744", "0", "0");
        save(edit);
        assertEquals(at(10, 12), row(id).getLong(row(id).getColumnIndexOrThrow("prior_reminder")));
    }

    @Test
    public void choosingATagStampsItsLastAccessAndClearRemovesIt() {
        db.createTag("home", 100, 100);
        long work = db.createTag("work", 100, 100);
        long id = event("Report", at(5, 12), "default");
        eventEdit edit = edit(id);
        click(edit, R.id.TextView06);
        Spinner tags = (Spinner) shadowOf(dialog()).getView();
        // Position 1 in the tag spinner is expected to be work; picking it should stamp work's
        // last_access with the current time in seconds, within 5.
        tags.setSelection(1);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("work", ((TextView) edit.findViewById(R.id.TextView06)).getText().toString());
        Cursor tag = db.fetchTag(work);
        assertEquals(System.currentTimeMillis() / 1000, tag.getLong(tag.getColumnIndexOrThrow("last_access")), 5);
        save(edit);
        assertEquals("work", column(row(id), "tags"));

        edit = edit(id);
        click(edit, R.id.TextView06);
        // The neutral button clears the tag, and the saved row goes back to "default".
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Click to add a tag", ((TextView) edit.findViewById(R.id.TextView06)).getText().toString());
        save(edit);
        assertEquals("default", column(row(id), "tags"));
    }

    @Test
    public void sketchBecomesTheEventImage() throws Exception {
        long id = event("Picnic", at(5, 12), "default");
        eventEdit edit = edit(id);
        click(edit, R.id.image_placeholder);
        choose("Sketch");
        // Choosing Sketch starts it for a result with "sketch_file" set to "Default".
        Intent start = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Sketch.class.getName(), start.getComponent().getClassName());
        assertEquals("Default", start.getStringExtra("sketch_file"));

        Sketch sketch = open(Sketch.class, start);
        // Sketch builds its layout in code: the content view's only child is the vertical layout,
        // whose child 0 is the Save button and child 1 the drawing view.
        ViewGroup page = (ViewGroup) ((ViewGroup) sketch.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = page.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // One stroke of down, move and up; the up draws the path into the bitmap that Save writes.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
        page.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sketch).getResultCode());
        Intent result = shadowOf(sketch).getResultIntent();
        File png = new File(result.getStringExtra("sketch_file"));
        byte[] bytes = Files.readAllBytes(png.toPath());
        // The saved file must start with the first four bytes of the PNG signature and lie in a
        // folder named DaysUntil.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
        assertEquals("DaysUntil", png.getParentFile().getName());

        // Handing the result back to the editor shows the image and hides the placeholder; saving
        // then stores the PNG's path in the image column.
        shadowOf(edit).receiveResult(start, Activity.RESULT_OK, result);
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.image_placeholder).getVisibility());
        save(edit);
        assertEquals(png.getPath(), column(row(id), "image"));
    }

    /** The device's media store, as the gallery and the camera fill it: every image is at path. */
    public static class Media extends ContentProvider {
        /**
         * path is static because Robolectric builds the provider itself; query ignores the uri, so
         * every lookup returns this one file.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor images = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            images.addRow(new Object[] {path});
            return images;
        }
        /**
         * insert gives the camera an output uri ending in 7, which query then resolves to path
         * like any other.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "7"); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void galleryAndCameraImagesShowRemoveAndClearEmptyTheForm() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 PNG is written so the picked file can be decoded and shown.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        long id = event("Picnic", at(5, 12), "default");
        eventEdit edit = edit(id);

        click(edit, R.id.image_placeholder);
        choose("Gallery");
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result's media id does not matter, since Media answers every query with the
        // same path.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        idle();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image).getVisibility());
        // Tapping a shown image offers "Remove photo", which brings the placeholder back.
        click(edit, R.id.image);
        choose("Remove photo");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image_placeholder).getVisibility());
        click(edit, R.id.image_placeholder);
        choose("Camera");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera returns no data intent, so the editor has to use the uri it passed under
        // EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, edit.findViewById(R.id.image_placeholder).getVisibility());
        save(edit);
        assertEquals(photo.getPath(), column(row(id), "image"));

        edit = edit(id);
        // The title bar asks to clear the form; confirming empties the fields, resets the date
        // prompt and shows the placeholder again.
        click(edit, R.id.TitleBar);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", ((TextView) edit.findViewById(R.id.question)).getText().toString());
        assertEquals("Click to set date", ((TextView) edit.findViewById(R.id.date_text)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.image_placeholder).getVisibility());
        click(edit, R.id.new_button);
        assertEquals("One or more required fields is blank", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.question, "Lunch");
        type(edit, R.id.answer_edit, "Park");
        pick(edit, at(7, 13));
        save(edit);
        // After clearing and refilling, the same row id is updated, with image back to "default"
        // and the newly picked time.
        assertEquals("default", column(row(id), "image"));
        assertEquals(at(7, 13), row(id).getLong(5));
    }
}

package com.veldedex.app.daysuntil;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the app's database, its dialogs and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final long DAY = 86400000L;
    Application app;
    DBadapter db;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        db = new DBadapter(app).open();
        // AsyncTasks run their background part at once on the main thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Local midnight today plus the given days and hours. */
    static long at(int days, int hours) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + days * DAY + hours * 3600000L;
    }

    long event(String title, long reminder, String repeating) {
        return db.createEvent(title, "About " + title, 1000, 1000, reminder, "default", 0, repeating, 0, "default");
    }

    /** Runs what is due on the main looper, with a frame's time so that views are laid out. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Picks the entry with this text in a list dialog, a context menu among them. */
    static void choose(String text) {
        AlertDialog d = dialog();
        ListView items = d.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(text)) {
                shadowOf(d).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Types into the first text field of the latest dialog and presses its positive button. */
    static void answer(String text) {
        AlertDialog d = dialog();
        firstEditText(d.getWindow().getDecorView()).setText(text);
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The alarms set, each as its receiver's short name @ its time. */
    List<String> alarms() {
        List<String> alarms = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName() + "@" + alarm.triggerAtTime);
        }
        return alarms;
    }

    /** The alarm set for this receiver (short name) at this time. */
    ScheduledAlarm scheduled(String receiver, long at) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (alarm.triggerAtTime == at && intent.getComponent().getShortClassName().equals(receiver)) return alarm;
        }
        throw new AssertionError("no " + receiver + " alarm at " + at + " in " + alarms());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

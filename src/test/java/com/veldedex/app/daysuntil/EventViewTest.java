package com.veldedex.app.daysuntil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import com.sun.net.httpserver.HttpServer;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import wikipedia.WikipediaStub;

public class EventViewTest extends AppTest {
    static HttpServer wikipedia;
    eventView view;

    // en.wikipedia.org points at this machine through the test JVM's hosts file (src/test/hosts)
    @BeforeClass
    public static void startWikipedia() throws Exception {
        wikipedia = WikipediaStub.start(80);
    }

    @AfterClass
    public static void stopWikipedia() {
        wikipedia.stop(0);
    }

    long show(String title, long reminder) {
        long id = event(title, reminder, "default");
        view = Robolectric.buildActivity(eventView.class, new Intent().putExtra("key", id)).setup().get();
        idle();
        return id;
    }

    String text(int id) {
        return text(view.getWindow().getDecorView(), id);
    }

    void menu(int id) {
        shadowOf(view).clickMenuItem(id);
        idle();
    }

    @Test
    public void futureEventCountsDown() {
        show("Trip", System.currentTimeMillis() + 3 * DAY + 5 * 3600000L + 30 * 60000L);
        assertEquals("Trip", text(R.id.etitle));
        assertEquals("About Trip", text(R.id.TextView02));
        assertEquals("03", text(R.id.TextView10));
        assertEquals("05", text(R.id.TextView08));
        assertTrue(text(R.id.TextView06).matches("(29|30)"));
        assertTrue(text(R.id.TextView05).matches("\\d\\d"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.TableRow06).getVisibility());
    }

    @Test
    public void pastEventShowsItsDateInsteadOfTheCountdown() {
        show("Party", at(-2, 20));
        assertEquals(new Date(at(-2, 20)).toLocaleString(), text(R.id.TextView03));
        assertEquals(View.VISIBLE, view.findViewById(R.id.TextView03).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.TableRow06).getVisibility());
    }

    @Test
    public void shareSendsTheDateAndTheSummaryFromButtonAndMenu() {
        show("Trip", at(5, 12));
        view.findViewById(R.id.new_button).performClick();
        menu(R.id.share);
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(view).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(new Date(at(5, 12)).toLocaleString() + "\nAbout Trip", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void titleBarOpensTheEventForEditing() {
        long id = show("Trip", at(5, 12));
        view.findViewById(R.id.TitleBar).performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(eventEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("key", 0));
        assertTrue(view.isFinishing());
    }

    @Test
    public void menuAddsToCalendarReadsAloudPinsAndMakesAShortcut() {
        long id = show("Trip", at(5, 12));
        menu(R.id.cal);
        Intent calendar = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Trip", calendar.getStringExtra("title"));
        assertEquals("About Trip", calendar.getStringExtra("description"));
        assertEquals(at(5, 12), calendar.getLongExtra("beginTime", 0));
        assertEquals(at(5, 12), calendar.getLongExtra("endTime", 0));

        menu(R.id.tts);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("About Trip", engine.getLastSpokenText());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        menu(R.id.statusbar);
        choose("Stick");
        Notification pinned = shadowOf(notifications).getNotification((int) id);
        assertTrue((pinned.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(id, shadowOf(pinned.contentIntent).getSavedIntent().getLongExtra("key", 0));
        menu(R.id.statusbar);
        choose("Unstick");
        assertNull(shadowOf(notifications).getNotification((int) id));

        menu(R.id.homescreen);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Trip", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());
    }

    static long onDay(int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR) + 1, month, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void onThisDayShowsTheDatesEventsBirthsAndDeaths() {
        show("Flight", onDay(Calendar.DECEMBER, 17));
        view.findViewById(R.id.TextView11).performClick();
        idle();
        String shown = text(R.id.TextView02);
        assertTrue(shown, shown.startsWith("On this day in...\n\n1538 - Pope Paul III excommunicates Henry VIII of England.\n"));
        assertTrue(shown, shown.contains("\n1903 - The Wright brothers make the first controlled powered airplane flight near Kitty Hawk, North Carolina.\n"));
        assertTrue(shown, shown.contains("\n1770 - Ludwig van Beethoven, German composer (baptised on this day) born.\n"));
        // The last bullet of each section is its own clean line, under its own heading's suffix
        assertTrue(shown, shown.contains("\n1807 - John Greenleaf Whittier, American poet born.\n"));
        assertTrue(shown, shown.endsWith("\n1907 - Lord Kelvin, Irish-born physicist died.\n"));
        assertFalse(shown, shown.contains("==") || shown.contains("\\n"));
        assertFalse(shown, shown.contains("National Day") || shown.contains("Wright Brothers Day") || shown.contains("Aztec"));
    }

    @Test
    public void onThisDayForAMissingPageShowsTheErrorAndKeepsTheSummary() {
        show("Dentist", onDay(Calendar.FEBRUARY, 3));
        view.findViewById(R.id.TextView11).performClick();
        idle();
        assertEquals("An error has occured", ShadowToast.getTextOfLatestToast());
        assertEquals("About Dentist", text(R.id.TextView02));
    }
}

/*
 * Shows one stored event, looked up by the row id in the launching intent's "key" extra, with its
 * title, summary, optional image and a live countdown to its reminder time. onCreate binds the
 * views and opens the database helper, then waits for the first layout pass of comp_table so its
 * measured width is known before populateCard runs. populateCard reads the row, starts a
 * CountDownTimer or shows the fixed date, and starts imageTask to decode the image at that width.
 * The menu and share button re-read the reminder from the database to share the event, add a
 * calendar entry, pin a notification or create a shortcut; tapping tday runs eventTask, which
 * replaces the summary with on-this-day text.
 */
package com.veldedex.app.daysuntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Also serves as its own TextToSpeech init listener, so onInit speaks the summary once an engine
 * created from the menu is ready.
 */
public class eventView extends Activity implements TextToSpeech.OnInitListener
{

	private DBadapter mDbHelper;
	/**
	 * Row id of the shown event; it is also the "key" extra in every intent that reopens this
	 * screen and, cast to int, the notification id.
	 */
	private long mRowId;
	/**
	 * Shared by every reader; each one fetches the row, reads what it needs and closes the cursor
	 * at once, so no cursor stays open between calls.
	 */
	private Cursor card;
	private TextView text, create_date, title, copy, options, card_number, share_button, information, tday, tDays, tHours, tMinutes, tSeconds, tS, tH, tM, tD, tbar;
	private TableLayout comp_table;
	private EditText editcopy;
	private long deck;
	private int current_card = 1;
	private ImageView image;
	private String answer, wiki_cal;
	private TableRow cDownrow, image_table, imagerow;
	private String imageURI;
	private boolean copied = false;
	private boolean editmode = false;
	private Menu menu;
	private boolean isFavorite = false;
	private String inEdit = "Save";
	private String outEdit = "Copy";
	/**
	 * Measured size of comp_table, set in the layout callback; width is the target for both sides
	 * when the image is decoded.
	 */
	private int width, height;
	private TextToSpeech tts;
	/**
	 * Created only when the reminder is still ahead, and cancelled in onDestroy so ticks stop
	 * updating views after the activity is gone.
	 */
	private CountDownTimer timer;
	private boolean inBed = false;
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_view);

		this.text = (TextView)findViewById(R.id.TextView02);
		this.create_date = (TextView)findViewById(R.id.TextView03);
		this.title = (TextView)findViewById(R.id.etitle);
		this.imagerow = (TableRow)findViewById(R.id.TableRow09);
		this.cDownrow = (TableRow)findViewById(R.id.TableRow06);
		this.image = (ImageView)findViewById(R.id.image);
		this.tbar = (TextView)findViewById(R.id.TitleBar);
		this.tDays = (TextView)findViewById(R.id.TextView10);
		this.tHours = (TextView)findViewById(R.id.TextView08);
		this.share_button = (TextView)findViewById(R.id.new_button);
		this.tMinutes = (TextView)findViewById(R.id.TextView06);
		this.tSeconds = (TextView)findViewById(R.id.TextView05);
		this.tS = (TextView)findViewById(R.id.TextView04);
		this.tH = (TextView)findViewById(R.id.TextView07);
		this.tM = (TextView)findViewById(R.id.TextView01);
		this.tD = (TextView)findViewById(R.id.TextView09);
		this.tday = (TextView)findViewById(R.id.TextView11);

		// The launching intent must carry extras; getLong gives 0 when "key" is absent.
		mRowId = this.getIntent().getExtras().getLong("key");

		this.comp_table = (TableLayout)findViewById(R.id.TableLayout01);

		// Loaded from the app's assets; the same typeface goes on the title bar, the date line and
		// every countdown number and unit label.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");

		tbar.setTypeface(tf);
		create_date.setTypeface(tf);
		tDays.setTypeface(tf);
		tHours.setTypeface(tf);
		tMinutes.setTypeface(tf);
		tSeconds.setTypeface(tf);
		tS.setTypeface(tf);
		tH.setTypeface(tf);
		tM.setTypeface(tf);
		tD.setTypeface(tf);

		mDbHelper = new DBadapter(this);
		// Opened here and closed in onDestroy; each fetchEvent call in this class needs it open.
		mDbHelper.open();

		// Builds the same payload as the share menu item: the title as subject, and as body the
		// reminder's locale date string, a newline and the summary view's current text, which is
		// on-this-day text after eventTask has run.
		share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);	
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
				card = mDbHelper.fetchEvent(mRowId);
				long sreminder = card.getLong(card.getColumnIndexOrThrow("reminder"));
				card.close();
				Date d = new Date(sreminder);
				String s = d.toLocaleString();
				intent.putExtra(Intent.EXTRA_TEXT, s+"\n"+text.getText().toString());
				startActivity(Intent.createChooser(intent, "Share..."));
			}
		});

		tbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes this screen after opening the editor, so going back from the editor
				// does not return to a view that still shows the old values.
				Intent i = new Intent(eventView.this, eventEdit.class);
				i.putExtra("key", mRowId);
				startActivity(i);
				finish();
			}

		});

		tday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				eventTask etask = new eventTask();
				etask.execute();
			}
		});

		ViewTreeObserver vto = comp_table.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Removed on the first call so populateCard runs once; later layout passes would
				// otherwise start more timers and image loads.
				comp_table.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Read only after layout, when the table has real dimensions; before it they are
				// 0.
				width =  comp_table.getWidth();
				height = comp_table.getHeight();

				populateCard();
			}
		});


	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both stay null unless used, so each is checked before release.
		if(timer != null) timer.cancel();
		if(tts != null) tts.shutdown();
		mDbHelper.close();
	}

	/**
	 * Reads title, reminder millis, summary and image path from the row and fills the views. It
	 * must run after width is set, because imageTask decodes to that width.
	 */
	private void populateCard() 
	{
		card = mDbHelper.fetchEvent(mRowId);

		String stitle = card.getString(card.getColumnIndexOrThrow("title"));
		long reminder = card.getLong(card.getColumnIndexOrThrow("reminder"));
		String summary = card.getString(card.getColumnIndexOrThrow("summary"));
		imageURI = card.getString(card.getColumnIndexOrThrow("image"));
		card.close();
		final Date d = new Date(reminder);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);

		// Builds a page title such as "March_5". eventTask passes wiki_cal to onthisday.
		switch (month) {
		case Calendar.JANUARY: wiki_cal = "January_"+Integer.toString(day);break;
		case Calendar.FEBRUARY: wiki_cal = "February_"+Integer.toString(day); break;
		case Calendar.MARCH: wiki_cal = "March_"+Integer.toString(day); break;
		case Calendar.APRIL: wiki_cal = "April_"+Integer.toString(day); break;
		case Calendar.MAY: wiki_cal = "May_"+Integer.toString(day); break;
		case Calendar.JUNE: wiki_cal = "June_"+Integer.toString(day); break;
		case Calendar.JULY: wiki_cal = "July_"+Integer.toString(day); break;
		case Calendar.AUGUST: wiki_cal = "August_"+Integer.toString(day); break;
		case Calendar.SEPTEMBER: wiki_cal = "September_"+Integer.toString(day); break;
		case Calendar.OCTOBER: wiki_cal = "October_"+Integer.toString(day); break;
		case Calendar.NOVEMBER: wiki_cal = "November_"+Integer.toString(day); break;
		case Calendar.DECEMBER: wiki_cal = "December_"+Integer.toString(day); break;
		default: break;
		}

		this.title.setText(stitle);
		this.text.setText(summary);

		// The value "default" marks an event with no image; anything else is taken as a file path.
		if(!imageURI.equals("default"))
		{

			File f = new File(imageURI);

			// Only an existing file is decoded; a missing one leaves the image row as it is and
			// shows a toast.
			if(f.exists())
			{
				imageTask set_image = new imageTask();
				set_image.execute();
			}
			else
			{
				Toast.makeText(this, "An error occured loading image, is the image available?", Toast.LENGTH_SHORT).show();
			}					
		}

		long current = System.currentTimeMillis();
		long diff = reminder - current;

		// The timer counts down diff milliseconds with a tick each second; for example, 90,061,000
		// ms left shows 01 days, 01 hours, 01 mins, 01 secs. A reminder already past skips the
		// timer and shows the date at once.
		if(reminder >= System.currentTimeMillis())
		{
			timer = new CountDownTimer(diff, 1000) {

				public void onTick(long millisUntilFinished) {
					create_date.setText(countDown(millisUntilFinished));
				}

				public void onFinish() {
					// At zero the countdown row is hidden and the plain date shown, the same end
					// state as the past-reminder branch below.
					cDownrow.setVisibility(TableRow.GONE);
					create_date.setVisibility(View.VISIBLE);
					create_date.setText(d.toLocaleString());
				}
			}.start();
		}
		else
		{
			cDownrow.setVisibility(TableRow.GONE);
			create_date.setVisibility(View.VISIBLE);
			create_date.setText(d.toLocaleString());
		}	

	}

	/**
	 * Picks a decode downscale factor from the image bounds. Each side's ratio is rounded and the
	 * smaller is used, so the image is not shrunk far below the request; for 4000 by 3000 into
	 * 1000 by 1000 the ratios are 4 and 3, giving 3. It stays 1 when the image already fits.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Decodes twice: the first pass only fills outWidth and outHeight without allocating pixels,
	 * which sets the sample size, and the second returns the downscaled bitmap. decodeFile returns
	 * null for a file it cannot decode, which imageTask treats as failure.
	 */
	private static Bitmap decodeSampledBitmapFromResource(String orgImagePath,
			int reqWidth, int reqHeight) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(orgImagePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(orgImagePath, options);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.event_menu, menu);
		return true;
	}

	/**
	 * Each handled case returns true to mark the item consumed; other ids go to the superclass.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch (item.getItemId())
		{
		case R.id.cal:
			// The calendar entry begins and ends at the event's reminder, as a yearly all-day event.
			card = mDbHelper.fetchEvent(mRowId);
			Long cal_date = card.getLong(card.getColumnIndexOrThrow("reminder"));
			card.close();
			Intent calintent = new Intent(Intent.ACTION_EDIT);
			calintent.setType("vnd.android.cursor.item/event");
			calintent.putExtra("beginTime", cal_date);
			calintent.putExtra("allDay", true);
			calintent.putExtra("rrule", "FREQ=YEARLY");
			calintent.putExtra("endTime", cal_date);
			calintent.putExtra("title", this.title.getText().toString());
			calintent.putExtra("description", this.text.getText().toString());
			startActivity(Intent.createChooser(calintent, "Entry"));
			return true;

		case R.id.tts:
		{
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The data check reports back through onActivityResult under request code 0; the
			// engine below is created without waiting for it.
			startActivityForResult(checkIntent, 0);
			// Speech starts in onInit once this engine is ready. Each selection creates a new
			// engine and shuts down the one before.
			if(tts != null) tts.shutdown();
			tts = new TextToSpeech(this, this);
			return true;
		}

		case R.id.share:
		{
			Intent intent = new Intent(Intent.ACTION_SEND);	
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
			card = mDbHelper.fetchEvent(mRowId);
			long sreminder = card.getLong(card.getColumnIndexOrThrow("reminder"));
			card.close();
			Date d = new Date(sreminder);
			String s = d.toLocaleString();
			intent.putExtra(Intent.EXTRA_TEXT, s+"\n"+text.getText().toString());
			startActivity(Intent.createChooser(intent, "Share..."));
			return true;
		}

		case R.id.statusbar:
			statusbarOptions();
			return true;

		case R.id.homescreen:

			// The shortcut reopens this screen for the same row; CLEAR_TOP and NEW_TASK let the
			// launcher start it outside the app's own task.
			Intent shortcutIntent = new Intent(eventView.this, eventView.class);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.putExtra("key", mRowId);

			Intent sintent = new Intent();
			sintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			sintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title.getText().toString());
			sintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(eventView.this, R.drawable.calendar));
			sintent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(sintent);

			Toast.makeText(eventView.this, "Shortcut created", Toast.LENGTH_SHORT).show();

			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Shows a single-choice dialog: Stick posts an ongoing notification titled with the event and
	 * showing its reminder date, Unstick cancels it. Both use the row id as the notification id,
	 * so a second Stick replaces the earlier notification for that event and Unstick removes it.
	 */
	public void statusbarOptions() {
		final CharSequence[] items = {"Stick", "Unstick"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose...");
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item)
			{
				Integer i = (int) mRowId;

				if(item == 0)
				{
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

					int icon = R.drawable.calendar;
					long when = System.currentTimeMillis();

					Notification notification = new Notification(icon, title.getText().toString(), when);
					// FLAG_ONGOING_EVENT keeps the notification from being cleared with other
					// notifications, so it stays until Unstick.
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					Context context = getApplicationContext();

					Intent notificationIntent = new Intent(eventView.this, eventView.class);
					notificationIntent.putExtra("key", mRowId);
					// A new data URI on each post keeps this intent from matching an earlier
					// PendingIntent, whose extras, such as another event's key, would otherwise be
					// reused.
					notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

					card = mDbHelper.fetchEvent(mRowId);
					long sreminder = card.getLong(card.getColumnIndexOrThrow("reminder"));
					card.close();
					Date d = new Date(sreminder);
					String s = d.toLocaleString();

					PendingIntent contentIntent = PendingIntent.getActivity(eventView.this, 0, notificationIntent, 0);

					notification.setLatestEventInfo(context, title.getText().toString(), s, contentIntent);

					mNotificationManager.notify(i, notification);

					dialog.cancel();
				}
				if(item == 1)
				{
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
					mNotificationManager.cancel(i);

					dialog.cancel();
				}
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Speaks the summary view's current text, which is on-this-day text after eventTask; QUEUE_ADD
	 * appends it to anything already queued on this engine.
	 */
	@Override
	public void onInit(int status) 
	{		
		String talk = text.getText().toString();
		tts.speak(talk, TextToSpeech.QUEUE_ADD, null);
	}

	/**
	 * Splits the remaining milliseconds into days, hours, minutes and seconds, pads each below 10
	 * to two digits, writes them to the four number views and returns one line for create_date.
	 * For 3,725,000 ms that gives 00 days, 01 hours, 02 mins, 05 secs; days are not capped at two
	 * digits.
	 */
	private String countDown(long result)
	{
		String mSeconds, mMinutes, mHours, mDays, tRemaining; 

		int seconds = (int) (result / 1000) % 60 ;
		if(seconds == 0)
		{
			mSeconds = "0"+Integer.toString(seconds);
		}
		else if(seconds <= 9)
		{
			mSeconds = "0"+Integer.toString(seconds);
		}
		else
		{
			mSeconds = Integer.toString(seconds);
		}

		int minutes = (int) ((result / (60000)) % 60);
		if(minutes == 0)
		{
			mMinutes = "0"+Integer.toString(minutes);
		}
		else if(minutes <= 9)
		{
			mMinutes = "0"+Integer.toString(minutes);
		}
		else
		{
			mMinutes = Integer.toString(minutes);
		}

		int hours = (int) ((result / (3600000)) % 24);
		if(hours == 0)
		{
			mHours = "0"+Integer.toString(hours);
		}
		else if(hours <= 9)
		{
			mHours = "0"+Integer.toString(hours);
		}
		else
		{
			mHours = Integer.toString(hours);
		}

		int days = (int) (result / (86400000));
		if(days == 0)
		{
			mDays = "0"+Integer.toString(days);
		}
		else if(days <= 9)
		{
			mDays = "0"+Integer.toString(days);
		}
		else
		{
			mDays = Integer.toString(days);
		}

		tRemaining = 
				mDays+" days | "+mHours+" hours | "+mMinutes+" mins | "+mSeconds+" secs";

		tDays.setText(mDays);
		tHours.setText(mHours);
		tMinutes.setText(mMinutes);
		tSeconds.setText(mSeconds);

		return tRemaining;
	}

	/**
	 * Fetches on-this-day text for wiki_cal off the UI thread while a progress dialog shows, so it
	 * needs populateCard to have set wiki_cal. Any exception from the fetch becomes a null result,
	 * which shows a toast and leaves the summary unchanged.
	 */
	class eventTask extends AsyncTask<String, Void, String> 
	{
		private final ProgressDialog dialog = new ProgressDialog(eventView.this);

		@Override
		protected void onPreExecute() 
		{
			dialog.setMessage("Fetching data...");
			dialog.show();			
		}

		@Override
		protected String doInBackground(String... args) { 

			String s = null;

			try {
				s = onthisday.getEvents(wiki_cal);
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}  

			return s;
		}

		@Override
		protected void onPostExecute(final String result) 
		{
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if(result != null)
			{
				text.setText("On this day in...\n\n"+result);
			}
			else
			{
				Toast.makeText(eventView.this, "An error has occured", Toast.LENGTH_SHORT).show();
			}


		}

	}

	/**
	 * Decodes imageURI in the background. The image row is made visible before decoding starts and
	 * hidden again if the result is null.
	 */
	class imageTask extends AsyncTask<Bitmap, Void, Bitmap> 
	{
		private final ProgressDialog dialog = new ProgressDialog(eventView.this);

		@Override
		protected void onPreExecute() 
		{
			imagerow.setVisibility(TableRow.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Bitmap... args) { 

			Bitmap b = null;

			try {
				image.setMaxHeight(width);
				image.setMaxWidth(width);

				// Width is passed for both limits, so the sample size aims at a square as wide as
				// the table.
				b = decodeSampledBitmapFromResource(imageURI, width, width);
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}  

			return b;
		}

		@Override
		protected void onPostExecute(final Bitmap result) 
		{
			if(result != null)
			{
				image.setImageBitmap(result);
			}
			else
			{
				imagerow.setVisibility(TableLayout.GONE);
				Toast.makeText(eventView.this, "An error occured generating image thumbnail", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Runs the screen that edits a saved countdown event. It reads the row into fields, lets dialogs
 * change the title, body, date and time, lead time, frequency, image and tag, and writes
 * everything back on save. Chosen event times pile up in myArr and only the last one counts, while
 * prior_reminder and myReminder hold an earlier alarm as an absolute time and as a lead.
 * populateCard must run first, and it runs from a one-shot layout listener so the image area
 * already has a size. On save, createCard cancels the alarms found from the loaded values
 * o_reminder and old_prior, sets new ones for OnetimeAlarmReceiver or repeatingAlarm by frequency,
 * updates the row and refreshes MyWidgetProvider; images come back through onActivityResult and
 * imageTask downscales them off the UI thread.
 */
package com.veldedex.app.daysuntil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Edits an existing event. It loads row mRowId, lets the user change its fields, and on save
 * reschedules the alarms, updates the row and refreshes the widgets. Without a "key" (mRowId 0,
 * as createEvent opens it) the row is inserted on save, before its alarms are set.
 */
public class eventEdit extends Activity {
	private EditText edit_question;
	private EditText edit_answer;
	private TextView date_view;
	private TextView p_reminder;
	private TextView save_card;
	private TextView undo_card;
	private TextView placeholder;
	private TextView frequency_text;
	private TextView sdate_text;
	private ImageView image;
	private DBadapter mDbHelper;
	/**
	 * Row id from the "key" extra. createCard replaces 0 with the id of the row it inserts, before
	 * any alarm extras read it.
	 */
	private long mRowId;
	private TextView amount_text;
	private TextView tag_text;
	private EditText edit_amount;
	private TableRow amount_row;
	/**
	 * Size in pixels of the image placeholder, read once layout is done. imageTask decodes to
	 * these bounds, so they stay 0 until the layout listener fires.
	 */
	private int width;
	private int height;
	/**
	 * Lead time in milliseconds between the event and its prior reminder, for example 5,400,000
	 * for an hour and a half. It is kept so that a new event time carries the same lead.
	 */
	private long myReminder;
	/**
	 * Absolute time in milliseconds of the prior reminder alarm; 0 means none is set.
	 */
	private long prior_reminder=0;
	/**
	 * prior_reminder as loaded from the row. createCard compares against it and rebuilds the old
	 * alarm's request code from it.
	 */
	private long old_prior=0;
	/**
	 * Event time in milliseconds as loaded. The old event alarm is cancelled by this value, and a
	 * save only resets alarms when the new time differs from it.
	 */
	private long o_reminder;
	/**
	 * The frequency as loaded; when it changes, the alarms move to the other receiver.
	 */
	private String o_repeating="default";
	/**
	 * File path of the image, or the string "default" when there is none. Saves write it as is,
	 * and the image click handler branches on it.
	 */
	private String imageURI="default";
	/**
	 * Cursor for the loaded row. populateCard closes it once the values are copied out.
	 */
	private Cursor card;	
	private TableLayout tlayout;
	/**
	 * Frequency key: "default" for one time, otherwise "daily", "weekly", "monthly", "yearly",
	 * "xdays" or "xweeks". It is read from the row and changed by frequencyOptions.
	 */
	private String repeating="default";
	/**
	 * Chosen tag text, or "default" when no tag is set.
	 */
	private String tags="default";
	/**
	 * Interval count for "xdays" and "xweeks". The save button only copies a non-zero number into
	 * it.
	 */
	private long xamount=0;
	/**
	 * Content Uri created for the camera's output. It is kept in a field because the camera result
	 * is read back from it, not from the returned intent.
	 */
	private Uri imageUri;

	
	/**
	 * Every event time chosen here, in milliseconds and in the order picked. Only the last entry
	 * is used, and an empty list means no date is set.
	 */
	ArrayList<Long> myArr = new ArrayList<Long>();
	
    /**
     * Ids passed to showDialog, which hands them to onCreateDialog to choose the picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
    
    /**
     * Scratch date and time shared by the date click handler that seeds the pickers, the two
     * picker listeners and onCreateDialog.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

	
	// Sets the dates back as ints
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            // Only stores the date. Nothing is added to myArr until the time is set, and the time
            // listener reads these values.
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
            }
        };
    // Set the times back as ints    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
    	new TimePickerDialog.OnTimeSetListener() {
    		 // Combines the stored date with this time into one event time, appends it to myArr,
    		 // shows it and moves any prior reminder so its lead stays the same.
    		 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    			 mHour = hourOfDay;
    			 mMinute = minute;
    			 
    			  //add exact reminder to arraylist
    			  Calendar mCal = Calendar.getInstance();
    			  // Seconds and milliseconds are zeroed, so the picked time is on the whole minute.
    			  mCal.set(mYear, mMonth, mDay, mHour, mMinute, 0);
    			  mCal.set(Calendar.MILLISECOND, 0);
    			  long r = mCal.getTimeInMillis();
    			  myArr.add(r);

    			  //show date
    			  long datemod = componentTimeToTimestamp(mYear, mMonth, mDay, mHour, mMinute) * 1000;
    			  // componentTimeToTimestamp returns seconds, so the value above was multiplied by
    			  // 1000 to get the milliseconds that Date expects.
    			  Date d = new Date(datemod);
    			  date_view.setText(d.toLocaleString());

    			  // if there is a reminder set, recalculate it also
    			  if (prior_reminder !=0){
    				  // Keeps the lead fixed. If the event moves to 10:00 and myReminder is
    				  // 1,800,000 ms, the prior reminder becomes 9:30.
    				  prior_reminder = myArr.get(myArr.size()-1) - myReminder;
    				  Date da = new Date(prior_reminder);
    				  p_reminder.setText(da.toLocaleString());
    			  }
    		 }
		};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, opens the database, defers loading the row until the first layout pass
        // and attaches the click handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_create);
        
        // References
        save_card=(TextView)findViewById(R.id.new_button);
        // The title bar view doubles as the clear button.
        undo_card=(TextView)findViewById(R.id.TitleBar);
        placeholder=(TextView)findViewById(R.id.image_placeholder);
        date_view=(TextView)findViewById(R.id.date_text);
        p_reminder=(TextView)findViewById(R.id.TextView02);
        edit_question=(EditText)findViewById(R.id.question);
        edit_answer=(EditText)findViewById(R.id.answer_edit);
        image=(ImageView)findViewById(R.id.image);
        tlayout=(TableLayout)findViewById(R.id.TableLayout05);
        frequency_text=(TextView)findViewById(R.id.TextView04);
        sdate_text=(TextView)findViewById(R.id.upcoming);
        amount_row=(TableRow)findViewById(R.id.TableRow17);
        edit_amount=(EditText)findViewById(R.id.EditText01);
        amount_text=(TextView)findViewById(R.id.TextView05);
        tag_text=(TextView)findViewById(R.id.TextView06);
        
        // Row id of the event being edited; populateCard loads it. 0 means a new event.
        mRowId = getIntent().getLongExtra("key", 0);
        
        //get database reference
        mDbHelper = new DBadapter(this);
        // The helper stays open for the activity's whole life. onDestroy closes it, and
        // populateCard, createCard and selectTag use it meanwhile.
        mDbHelper.open();
        
        // Wait for the layout so we can get the right size for the image, then populate the card for editing
        ViewTreeObserver vto = placeholder.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
            @Override 
            public void onGlobalLayout() { 
                // The listener removes itself on its first call, so populateCard runs only once. A
                // second run would append the stored time to myArr again and reload the image.
                placeholder.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
                width=placeholder.getWidth(); 
                height=placeholder.getHeight(); 
                populateCard();
            } 
        });        

        
        // This is what the save button does @top
        save_card.setOnClickListener(new View.OnClickListener() {
            // Checks the title, body and date, then the count for interval frequencies, and only
            // then lets createCard ask for confirmation.
            public void onClick(View v) {
            	
            	// make sure no fields are blank, including date
            	if (edit_question.getText().toString().equals("") || edit_answer.getText().toString().equals("") || myArr.size() ==0){
            		// An empty myArr means no date was set, or it was cleared by confirmUndo.
            		Toast.makeText(eventEdit.this,"One or more required fields is blank", Toast.LENGTH_SHORT).show();
            	}else{
            		// if it's xdays or xweeks, make sure there's a number
            		if (repeating.equals("xdays") || repeating.equals("xweeks")){
                		if (edit_amount.getText().toString().equals("")){
                			Toast.makeText(eventEdit.this,"Number must not be blank", Toast.LENGTH_SHORT).show();
                		}else{
                		    // Text such as "3" becomes 3, and it is stored in xamount only when it
                		    // is not 0.
                		    long amt = Long.parseLong(edit_amount.getText().toString());
                            if (amt == 0){
                            	Toast.makeText(eventEdit.this,"Number must be greater than 0", Toast.LENGTH_SHORT).show();
                            }else{
                            	xamount=amt;
                            	createCard();
                            }
            		   }
                	}else{
                		// Other frequencies need no count, so xamount keeps its loaded value.
                		createCard();
                	}

            	}                
            }
        });
        
        // This is what the clear button does
        undo_card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Nothing is cleared until the user confirms in the dialog.
            	confirmUndo();
            }
        });
        
        // Show image options on image area click
        placeholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	imageOptions();
            }
        });
        
        // Set date on textview click
        date_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
     	
            	//populate date fields on dialog
   			    Calendar rem_cal=Calendar.getInstance();
			    // Seeds the pickers from the latest chosen time, or from now when none is chosen.
			    if (myArr.size() != 0) rem_cal.setTimeInMillis(myArr.get(myArr.size()-1));			    
				// onCreateDialog reads these scratch fields when it builds the pickers.
				mYear = rem_cal.get(Calendar.YEAR);
		        mMonth = rem_cal.get(Calendar.MONTH);
		        mDay = rem_cal.get(Calendar.DAY_OF_MONTH);	
		        mHour=rem_cal.get(Calendar.HOUR_OF_DAY);
		        mMinute=rem_cal.get(Calendar.MINUTE);
            	
            	// The time dialog is shown first so that the date dialog sits above it. The date
            	// is picked first, and onTimeSet then joins it with the chosen time.
            	showDialog(TIME_DIALOG_ID);
            	showDialog(DATE_DIALOG_ID);
            }
        });

        
        //Show image options
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// With no image, only the sources are offered. With an image, iOptions also offers
            	// to remove it.
            	if (imageURI.equals("default")){
            		imageOptions();
            	}else{
            		iOptions();
            	}
            }
        });
        
        frequency_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {        
            	frequencyOptions();
            }
        });
        
        tag_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	selectTag();
            }
        });
        
       p_reminder.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
           	// A prior reminder is an offset from the event time, so at least one time must be in
           	// myArr.
           	if (myArr.size() !=0 ){
           		timerOptions(); 
           	}else{
           		Toast.makeText(eventEdit.this,"You must set a date first", Toast.LENGTH_SHORT).show();
           	}
           }
       });       
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        mDbHelper.close();
    }
    
    //Populate the card at start up
    void populateCard(){
		//get the card using database adaptor
        card = mDbHelper.fetchEvent(mRowId);
        // Copies the stored row into fields, sets the labels for its frequency, seeds myArr with
        // the stored time and starts loading the image. It runs from the layout listener so width
        // and height are already known.
        String stitle = card.getString(card.getColumnIndexOrThrow("title"));
        o_reminder = card.getLong(card.getColumnIndexOrThrow("reminder"));
        prior_reminder = card.getLong(card.getColumnIndexOrThrow("prior_reminder"));
        xamount = card.getLong(card.getColumnIndexOrThrow("xamount"));
        String summary = card.getString(card.getColumnIndexOrThrow("summary"));
        imageURI = card.getString(card.getColumnIndexOrThrow("image"));
        repeating = card.getString(card.getColumnIndexOrThrow("is_repeating"));
        // Kept so createCard can detect a frequency change and cancel alarms under the old
        // receiver class.
        o_repeating = repeating;
        tags = card.getString(card.getColumnIndexOrThrow("tags"));
        // The values are already copied into fields, so the cursor can be closed here.
        card.close();
        
        //  figure out the repetition        
        if (repeating.equals("default")){
            // Each frequency key sets its own labels, and only "xdays" and "xweeks" show the
            // amount row. A key outside this list leaves the layout's own labels.
            frequency_text.setText("One time (click to change)");
            sdate_text.setText("Date");
            amount_row.setVisibility(View.GONE);
        } else if (repeating.equals("daily")){
            frequency_text.setText("Daily (click to change)");
            sdate_text.setText("Start date");
            amount_row.setVisibility(View.GONE);
        }else if (repeating.equals("weekly")){		        	
            frequency_text.setText("Weekly (click to change)");
            sdate_text.setText("Start date");
            amount_row.setVisibility(View.GONE);
        }else if (repeating.equals("monthly")){
            frequency_text.setText("Monthly (click to change)");
            sdate_text.setText("Start date");
            amount_row.setVisibility(View.GONE);
        }else if (repeating.equals("yearly")){
            frequency_text.setText("Yearly (click to change)");
            sdate_text.setText("Start date");
            amount_row.setVisibility(View.GONE);
        }else if (repeating.equals("xdays")){
            amount_row.setVisibility(View.VISIBLE);
            frequency_text.setText("Every x days (click to change)");
            amount_text.setText("Number of days");
            sdate_text.setText("Start date");
        }else if (repeating.equals("xweeks")){
            amount_row.setVisibility(View.VISIBLE);
            frequency_text.setText("Every x weeks (click to change)");
            amount_text.setText("Number of weeks");
            sdate_text.setText("Start date");
        }
        
		//show tags
        if (!tags.equals("default")){
        	// "default" means no tag, so the layout's prompt text stays.
        	tag_text.setText(tags);
        }
		
		// old prior reminder
        old_prior=prior_reminder;
        
        // set date strings        
        myArr.add(o_reminder);
        // Seeding myArr with the stored time lets a save pass validation without a new date being
        // picked.
        Date d = new Date(o_reminder);
        date_view.setText(d.toLocaleString());
        
        //set text views
        edit_question.setText(stitle);
        edit_answer.setText(summary);
        edit_amount.setText(Long.toString(xamount));
        
        // The image loads only when the stored path names an existing file. Otherwise a toast
        // appears and imageURI keeps the path.
        if (!imageURI.equals("default")){
        	File f = new File(imageURI);
            //Start and asynch task to set the image
    		if (f.exists()){
    			// imageTask reads imageURI, width and height from the activity, so all three are
    			// set before it starts.
    			imageTask set_image= new imageTask();
        	    set_image.execute();
    		}else{
    			// The placeholder stays visible, since only imageTask swaps it for the image view.
    			Toast.makeText(this,"An error occured loading image, is the image available?", Toast.LENGTH_SHORT).show();
    		}
        		
        }
        
        // show reminder
        if (prior_reminder !=0){
      		// The lead is derived from the stored pair. An event at 12:00 with a prior reminder at
      		// 11:00 gives myReminder 3,600,000 ms.
      		Date da = new Date(old_prior);
      		p_reminder.setText(da.toLocaleString());	
      	    // Lead time in milliseconds.
      	    myReminder = o_reminder - old_prior;
        }
    }

    //create the alert to clear the event
    private void confirmUndo() {
    	// Asks before wiping the form. On confirm, it resets the text and the in-memory values to
    	// the same sentinels a blank event uses; the stored row is untouched until a save.
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle("Clear this event?");
		alert.setPositiveButton("Yes, clear", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	edit_question.setText("");
		    	edit_answer.setText("");
		    	date_view.setText("Click to set date");
		    	p_reminder.setText("Click to set a reminder prior to event");
				// Emptying myArr makes the save button reject the form until a new date is set.
				myArr.clear();
				prior_reminder=0;
				xamount=0;
				imageURI="default";
				tags="default";
				tag_text.setText("Click to add a tag");
				image.setVisibility(View.GONE);
				placeholder.setVisibility(View.VISIBLE);
		    }
		});
		alert.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			}
		});
    	alert.show();
    }
    
    // Confirmation for saving the event
    private void createCard() {
    	// Confirms, then saves. Both branches take the same steps in the same order: reset the
    	// event alarm if the time or frequency changed, do the same for the prior reminder, update
    	// the row, refresh the widgets and finish.
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle("Save this event?");
		alert.setPositiveButton("Yes, continue", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// a new event gets its row first, so that its alarms carry the new row id
		    	if (mRowId == 0){
		    		// Creation time is in seconds, while the event time and prior reminder passed
		    		// alongside it are in milliseconds.
		    		long created = System.currentTimeMillis()/1000;
		    		mRowId = mDbHelper.createEvent(edit_question.getText().toString(), edit_answer.getText().toString(), created, created, myArr.get(myArr.size()-1), imageURI, prior_reminder, repeating, xamount, tags);
		    	}
		    	// this narrows down which create event to run
		    	if (repeating.equals("default")){  			    
		    		// Row timestamp in seconds, written by updateEvent below.
		    		long timestamp = System.currentTimeMillis()/1000;
		    		String title = edit_question.getText().toString();
		    		String summary = edit_answer.getText().toString();
		    		// Only the latest time picked counts.
		    		long reminder = myArr.get(myArr.size()-1);
		    		
		    		//modify onetime alarm
		    		if (reminder != o_reminder || !repeating.equals(o_repeating)){
		    			// One-time events fire through OnetimeAlarmReceiver and carry only a title
		    			// and a body.
		    			Intent intent = new Intent(eventEdit.this, OnetimeAlarmReceiver.class);
		    			// The request code is the event time in milliseconds cut to its low 32
		    			// bits. The alarm from an earlier save is found again by rebuilding that
		    			// code from o_reminder. Extras take no part in the match, so this bare
		    			// intent cancels one that carried a title and body. The receiver class
		    			// does take part, so the alarm of a repeating event is cancelled with
		    			// its own class.
		    			PendingIntent pendingIntent = PendingIntent.getBroadcast(eventEdit.this, (int) o_reminder, intent, 0);
		    			//Stop existing alarm
		    			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		    		    alarmManager.cancel(pendingIntent);
		    		    alarmManager.cancel(PendingIntent.getBroadcast(eventEdit.this, (int) o_reminder, new Intent(eventEdit.this, repeatingAlarm.class), 0));
		    		    //set the extras and set a new alarm
		    			intent.putExtra("title", title);
		    			intent.putExtra("body", summary);
		    	        // FLAG_UPDATE_CURRENT writes the new extras into a matching pending intent
		    	        // if one still exists, so the alarm shows the current text.
		    	        PendingIntent newIntent = PendingIntent.getBroadcast(eventEdit.this, (int) reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	        // RTC_WAKEUP takes wall-clock milliseconds, which is what Calendar
		    	        // produced for reminder, and wakes the device when the alarm fires.
		    	        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder, newIntent);
		    		}
		    		
		    		//modify prereminder alarm
		    		if (prior_reminder != old_prior || !repeating.equals(o_repeating)){
		    			// Same pattern as the event alarm, with old_prior and prior_reminder as
		    			// the request codes.
		    			Intent intent = new Intent(eventEdit.this, OnetimeAlarmReceiver.class);
		    			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		    			//remove prior reminder
		    			if (old_prior != 0){
		    			// old_prior of 0 means no prior alarm was ever set, so there is nothing to
		    			// cancel.
		    			PendingIntent pendingIntent = PendingIntent.getBroadcast(eventEdit.this, (int) old_prior, intent, 0);
		    		    alarmManager.cancel(pendingIntent);
		    		    alarmManager.cancel(PendingIntent.getBroadcast(eventEdit.this, (int) old_prior, new Intent(eventEdit.this, repeatingAlarm.class), 0));
		    			}
		    			//add a new one
		    			if (prior_reminder !=0){
		    				// The notification body names the event time, not the reminder time.
		    				Date d = new Date(reminder);
					    	date_view.setText(d.toLocaleString());
				        	intent.putExtra("title", title);
				        	intent.putExtra("body", "Upcoming event @ " + d.toLocaleString());
				        	PendingIntent newIntent = PendingIntent.getBroadcast(eventEdit.this, (int) prior_reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    		alarmManager.set(AlarmManager.RTC_WAKEUP, prior_reminder, newIntent);
		    			}
		    		}

		    		// save event
		    		mDbHelper.updateEvent(mRowId, title, summary, timestamp, reminder, imageURI, prior_reminder, repeating, xamount, tags);
		    		
		    		// update widget
		    		Intent s = new Intent(eventEdit.this, MyWidgetProvider.class);
					// ACTION_APPWIDGET_UPDATE with this provider's widget ids is the same
					// broadcast the system sends when widgets refresh.
					s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					// Ids of every placed widget of MyWidgetProvider, looked up through the
					// application context.
					int[] ids = AppWidgetManager.getInstance(eventEdit.this.getApplication()).getAppWidgetIds(new ComponentName(eventEdit.this.getApplication(), MyWidgetProvider.class));
					s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					
					//schedule a widget update at the reminder time
			       	// This uses the same request code as the event alarm but targets
			       	// MyWidgetProvider. The component takes part in the match, so the two do not
			       	// replace each other.
			       	PendingIntent updateWidget = PendingIntent.getBroadcast(eventEdit.this, (int) reminder, s, 0);
			        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			        // A second refresh is scheduled for the event time itself.
			        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder, updateWidget);
			        // Refreshes the widgets now, after the row has been written with its new
			        // values.
			        sendBroadcast(s);
					
					//finish activity
					finish();
					
		    	// for all repeating events
		    	}else{
		    		// Same values as in the one-time branch: row timestamp in seconds, event time
		    		// in milliseconds.
		    		long timestamp = System.currentTimeMillis()/1000;
		    		String title = edit_question.getText().toString();
		    		String summary = edit_answer.getText().toString();
		    		long reminder = myArr.get(myArr.size()-1);
    
		    		//modify reminder alarm
		    		if (reminder != o_reminder || !repeating.equals(o_repeating)){
		    			// Repeating events fire through repeatingAlarm and carry the frequency,
		    			// alarm type and row id along with the text.
		    			Intent intent = new Intent(eventEdit.this, repeatingAlarm.class);
		    			PendingIntent pendingIntent = PendingIntent.getBroadcast(eventEdit.this, (int) o_reminder, intent, 0);
		    			//Stop existing alarm, of either receiver
		    			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		    		    alarmManager.cancel(pendingIntent);
		    		    // Also cancels a one-time alarm left over from before the frequency
		    		    // changed.
		    		    alarmManager.cancel(PendingIntent.getBroadcast(eventEdit.this, (int) o_reminder, new Intent(eventEdit.this, OnetimeAlarmReceiver.class), 0));
		    		    //set the extras and set a new alarm
		    			intent.putExtra("title", title);
		    			intent.putExtra("body", summary);
		    			intent.putExtra("repeating", repeating);
		    			intent.putExtra("type", "reminder");
            			// For a new event, mRowId is already the inserted id, because the insert
            			// runs at the top of this handler.
            			intent.putExtra("keyid", mRowId);
		    	        PendingIntent newIntent = PendingIntent.getBroadcast(eventEdit.this, (int) reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder, newIntent);
		    		}
		    		
		    		//modify prereminder alarm
		    		if (prior_reminder != old_prior || !repeating.equals(o_repeating)){
		    			Intent intent = new Intent(eventEdit.this, repeatingAlarm.class);
		    			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		    			//remove prior reminder
		    			if (old_prior != 0){
		    			    PendingIntent pendingIntent = PendingIntent.getBroadcast(eventEdit.this, (int) old_prior, intent, 0);
		    		        alarmManager.cancel(pendingIntent);
		    		        alarmManager.cancel(PendingIntent.getBroadcast(eventEdit.this, (int) old_prior, new Intent(eventEdit.this, OnetimeAlarmReceiver.class), 0));
		    			}
		    			//add a new one
		    			if (prior_reminder !=0){
		    				Date d = new Date(reminder);
					    	date_view.setText(d.toLocaleString());
				        	intent.putExtra("title", title);
				        	intent.putExtra("body", "Upcoming event @ " + d.toLocaleString());
		    			    intent.putExtra("repeating", repeating);
		    			    // Marks this as the prior alarm, while the event alarm carries
		    			    // "reminder".
		    			    intent.putExtra("type", "prior_reminder");
		            		intent.putExtra("keyid", mRowId);
				        	PendingIntent newIntent = PendingIntent.getBroadcast(eventEdit.this, (int) prior_reminder, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    		alarmManager.set(AlarmManager.RTC_WAKEUP, prior_reminder, newIntent);
		    			}
		    		}

		    		// save event
		    		mDbHelper.updateEvent(mRowId, title, summary, timestamp, reminder, imageURI, prior_reminder, repeating, xamount, tags);

		    		// update widget
		    		Intent s = new Intent(eventEdit.this, MyWidgetProvider.class);
					s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					int[] ids = AppWidgetManager.getInstance(eventEdit.this.getApplication()).getAppWidgetIds(new ComponentName(eventEdit.this.getApplication(), MyWidgetProvider.class));
					s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
					
					//schedule a widget update at the reminder time
			       	PendingIntent updateWidget = PendingIntent.getBroadcast(eventEdit.this, (int) reminder, s, 0);
			        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			        alarmManager.set(AlarmManager.RTC_WAKEUP, reminder, updateWidget);
			        sendBroadcast(s);
					
					//finish activity
					finish();
		    	}
		    }
		});
		alert.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.cancel();
			}
		});
    	alert.show();
    }
    
	// Handles the image returned from the gallery, camera or sketch
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// Request code 1 is the gallery, 2 the camera and 3 the sketch screen, as set by
    	// imageOptions and iOptions. A cancelled result leaves the current image as it is.
    	super.onActivityResult(requestCode, resultCode, intent);
    	if (requestCode == 1 && resultCode == RESULT_OK) {
        	// The gallery returns a content Uri, which is turned into a file path for
        	// BitmapFactory and for storage in the row.
        	imageURI = getRealPathFromURI(intent.getData());
        	imageTask set_image= new imageTask();
        	set_image.execute();
        }
    	if (requestCode == 2 && resultCode == RESULT_OK) {
    		// The camera wrote to the Uri made before it started, so that Uri is read instead of
    		// the result intent.
    		imageURI = getRealPathFromURI(imageUri);
        	imageTask set_image= new imageTask();
        	set_image.execute();
        }
    	if (requestCode == 3 && resultCode == RESULT_OK) {
    		// The sketch screen returns its file path directly in the "sketch_file" extra.
    		imageURI = intent.getStringExtra("sketch_file");
        	imageTask set_image= new imageTask();
        	set_image.execute();
        }
     }
    
    // This is our alert for picking an image source
    public void imageOptions(){
    	// Offers the three image sources. Each one starts an activity whose result
    	// onActivityResult handles by its request code.
    	final CharSequence[] items = {"Gallery", "Camera", "Sketch"  };
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Choose...");
       	// No item is preselected (-1), and each choice closes the list itself.
       	builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
       		public void onClick(DialogInterface dialog, int item) {
       			if (item == 0){

      				// Create intent to Open Gallery
      				Intent image_intent = new Intent();
      				image_intent.setType("image/*");
      				image_intent.setAction(Intent.ACTION_PICK);
      				startActivityForResult(image_intent, 1);
      				dialog.cancel();
       			}
       			if (item == 1){

       				// create a name for the photo file
    	    	    String fileName = "DaysUntil_" + String.valueOf(System.currentTimeMillis()) + ".jpg";    
    	            // A MediaStore row is inserted first so the camera has a Uri to write to. Its
    	            // title is the file name built above from the current time.
    	            ContentValues values = new ContentValues();
    	        	values.put(MediaStore.Images.Media.TITLE, fileName);
    	            values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
    	        	imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	   		
    	    		// create new intent to launch the camera
    	        	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	        	// EXTRA_OUTPUT makes the camera save the full photo at imageUri.
    	        	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    	   		    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    	   		
    	   		    // start the image capture intent
    	   		    startActivityForResult(cameraIntent, 2);
    	   		    dialog.cancel();
        		}
       			if (item == 2){
       				//Call Sketch activity 
       				Intent sketch= new Intent(eventEdit.this, Sketch.class);
       				sketch.putExtra("sketch_file", "Default");
       				startActivityForResult(sketch, 3);
       				dialog.cancel();
       			}
       		}
       	});
       	AlertDialog alert = builder.create();
       	alert.show();
    }

	// This turns the photo URI into a file path
	   public String getRealPathFromURI(Uri contentUri) {
		    // Queries the media provider for the DATA column, the file path, of the given Uri. The
		    // path comes from the first row, so the query is expected to return one.
		    String[] proj = {MediaStore.Images.Media.DATA};
		    // managedQuery leaves this cursor to the activity to close, so it is not closed here.
		    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		}

	   
		// This calculates how much to downscale the image
	    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	        // These locals are the image's own size and shadow the activity's width and height.
	        // The factor is the smaller rounded ratio, so neither side falls well below the
	        // target: 3000 by 2000 into 600 by 300 gives ratios 5 and 7, so the factor is 5 and
	        // the bitmap is 600 by 400.
	        final int height = options.outHeight;
	        final int width = options.outWidth;
	        int inSampleSize = 1;

	        // An image that already fits in both directions keeps factor 1, which is full size.
	        if (height > reqHeight || width > reqWidth) {
	            final int heightRatio = Math.round((float) height / (float) reqHeight);
	            final int widthRatio = Math.round((float) width / (float) reqWidth);
	            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	        }
	        return inSampleSize;
	    }
	    
		// This returns the bitmap for use later	
	    private static Bitmap decodeSampledBitmapFromResource(String orgImagePath, int reqWidth, int reqHeight) {

	        // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
	        // returns no pixels, so the size is known without loading the image.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(orgImagePath, options);

	        // Calculate inSampleSize
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	        // Decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;
	        // The second pass decodes for real with the factor, so only the reduced bitmap is held
	        // in memory. A null return means the file could not be decoded.
	        return BitmapFactory.decodeFile(orgImagePath, options);
	    }

	    // This lets the asynch image task set the image with bitmap and essentially shows the image
	    class imageTask extends AsyncTask<Bitmap, Void, Bitmap> {
	    	
	        /**
	         * Decodes the image at imageURI to the placeholder's size off the UI thread. It takes
	         * no arguments and reads the activity's fields instead, and a failed decode swaps the
	         * placeholder back in.
	         */
	        private final ProgressDialog dialog = new ProgressDialog(eventEdit.this);

	        /**
	         * Runs on the UI thread before the decode and shows the image view in place of the
	         * placeholder.
	         */
	        protected void onPreExecute() {
	        	image.setVisibility(View.VISIBLE);
				placeholder.setVisibility(View.GONE);
		    }

	        
	        protected Bitmap doInBackground(Bitmap... args) {
	        	Bitmap bitmap = null;
				try {
					image.setMaxHeight(height);
					image.setMaxWidth(width);
					// A failure here is logged and leaves bitmap null, which onPostExecute treats
					// as an error.
					bitmap = decodeSampledBitmapFromResource(imageURI, width, height);
				} catch (Exception e) {
					e.printStackTrace();
				}

	            return bitmap;
	        }
	        
	        /**
	         * Runs on the UI thread with the result of doInBackground.
	         */
	        protected void onPostExecute(Bitmap result) {
	            // Null covers both a decode that returned nothing and an exception caught in
	            // doInBackground.
	            if (result != null){
	            	image.setImageBitmap(result);
	            }else{
	            	image.setVisibility(View.GONE);
					placeholder.setVisibility(View.VISIBLE);
	            	Toast.makeText(eventEdit.this,"An error occured generating image thumbnail", Toast.LENGTH_SHORT).show();
	            }
	        }
	    }
	    
	    // Converts date components to a timestamp in seconds
	    private long componentTimeToTimestamp(int year, int monthOfYear, int dayOfMonth, int ihour, int iminute) {
	 	    // Builds a time in the default time zone from picker values, where monthOfYear counts
	 	    // from 0 as Calendar expects. Dividing by 1000 drops the milliseconds.
	 	    Calendar c = Calendar.getInstance();
	 	    c.set(year, monthOfYear, dayOfMonth, ihour, iminute, 0);
	 	    return c.getTimeInMillis() / 1000;
	    }
	    
        // Turns the createDialog into a switch so that the create method may create multiple dialogs depending on the ID passed - used for date and time
	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	// Called by showDialog with DATE_DIALOG_ID or TIME_DIALOG_ID, and the pickers start at
	    	// the scratch values set by the date click handler.
	    	Dialog dialog;
	        	
	    	switch(id) {
	    	case DATE_DIALOG_ID:
	    		dialog = new DatePickerDialog(this, mDateSetListener,  mYear, mMonth, mDay);
	    		break;
	    	case TIME_DIALOG_ID:
	    		// The false argument gives a 12-hour time picker.
	    		dialog= new TimePickerDialog(
	                this,
	                mTimeSetListener, mHour, mMinute, false);
				break;
	    	default:
	    		// Any other id produces no dialog.
	    		dialog = null;
	    	}
	    	return dialog;
    	}
	    
	    // This is our alert for picking an image source - with remove
	    public void iOptions(){
	    	// Same as imageOptions, with a fourth choice that removes the image.
	    	final CharSequence[] items = {"Gallery", "Camera", "Sketch", "Remove photo" };
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("Choose...");
	       	builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	       		public void onClick(DialogInterface dialog, int item) {
	       			if (item == 0){

	      				// Create intent to Open Gallery
	      				Intent image_intent = new Intent();
	      				image_intent.setType("image/*");
	      				image_intent.setAction(Intent.ACTION_PICK);
	      				startActivityForResult(image_intent, 1);
	      				dialog.cancel();
	       			}
	       			if (item == 1){

	       				// create a name for the photo file
	    	    	    String fileName = "DaysUntil_" + String.valueOf(System.currentTimeMillis()) + ".jpg";    
	    	            ContentValues values = new ContentValues();
	    	        	values.put(MediaStore.Images.Media.TITLE, fileName);
	    	            values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
	    	        	imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    	   		
	    	    		// create new intent to launch the camera
	    	        	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	        	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    	   		    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    	   		
	    	   		    // start the image capture intent
	    	   		    startActivityForResult(cameraIntent, 2);
	    	   		    dialog.cancel();
	        		}
	       			if (item == 2){
	       				//Call Sketch activity 
	       				Intent sketch= new Intent(eventEdit.this, Sketch.class);
	       				sketch.putExtra("sketch_file", "Default");
	       				startActivityForResult(sketch, 3);
	       				dialog.cancel();
	       			}
	       			
	       			// Only the in-memory path and the views are reset. The row loses its image
	       			// when the event is saved.
	       			if (item == 3){
	       				//Remove image entry and paths
	       				imageURI="default";
	       				image.setVisibility(View.GONE);
				        placeholder.setVisibility(View.VISIBLE);
				        dialog.cancel();
	       			}
	       		}
	       	});
	       	AlertDialog alert = builder.create();
	       	alert.show();
	    }

		// Alert dialog for timer
	       private void timerOptions() {
				// Reads a lead time in hours, minutes and seconds and puts prior_reminder that far
				// before the latest event time. All three fields must be filled, and all zeros
				// remove the reminder.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			     LayoutInflater inflater = LayoutInflater.from(this);
			        View view = inflater.inflate(R.layout.timer, null);
			        builder.setView(view);
			        final EditText minutes = (EditText) view.findViewById(R.id.EditText02);
			        final EditText hours = (EditText) view.findViewById(R.id.EditText01);
			        final EditText seconds = (EditText) view.findViewById(R.id.EditText03);
					builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String minute=minutes.getText().toString();
							String hour=hours.getText().toString();
							String second=seconds.getText().toString();
							if (hour.equals("") || second.equals("") || minute.equals("")){
								Toast.makeText(eventEdit.this,"Please ensure all fields are filled.", Toast.LENGTH_SHORT).show();
							}else{
								int leadHours = Integer.parseInt(hour);
								int leadMinutes = Integer.parseInt(minute);
								int leadSeconds = Integer.parseInt(second);
								// A zero lead would place the reminder on the event itself, so it
								// clears the prior reminder instead.
								if (leadHours==0 && leadMinutes==0 && leadSeconds==0){
									prior_reminder=0;
									p_reminder.setText("Click to set a reminder prior to event");
								}else{
								   // For example, 1 h 30 m 0 s gives 3,600,000 + 1,800,000 =
								   // 5,400,000 ms. The reminder falls that many milliseconds
								   // before the latest chosen event time.
								   myReminder = leadHours * 60 * 60 * 1000L + leadMinutes * 60 * 1000L + leadSeconds * 1000L; 
								   // Relies on myArr having an entry, which the p_reminder click
								   // handler checks before opening this dialog.
								   prior_reminder = myArr.get(myArr.size()-1) - myReminder;
								   Date d = new Date(prior_reminder);
								   p_reminder.setText(d.toLocaleString());
								}
							}
							// Hides the keyboard opened for the dialog's fields, whatever the
							// input was.
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(hours.getWindowToken(), 0);
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						    dialog.cancel();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.setTitle("Reminder");
					alertDialog.show();
		   }

	       // this is the alert for changing repetition
	       	public void frequencyOptions(){
	          	// Sets the frequency key and its labels. Alarms only move when the event is saved,
	          	// because createCard compares repeating with o_repeating.
	          	final CharSequence[] items = {"One time", "Daily", "Weekly", "Monthly", "Yearly", "Every x days", "Every x weeks"  };
	          	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	          	builder.setTitle("Choose...");
	             	builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	             		public void onClick(DialogInterface dialog, int item) {
	             			// Item positions follow the order of items above, and each key is one
	             			// that populateCard recognises.
	             			if (item == 0){
	             				repeating="default";
	             				amount_row.setVisibility(View.GONE);
	             				frequency_text.setText("One time (click to change)");
	             				sdate_text.setText("Date");
	             				dialog.cancel();
	             			}
	             			if (item == 1){
	             				repeating="daily";
	             				amount_row.setVisibility(View.GONE);
	             				frequency_text.setText("Daily (click to change)");
	             				sdate_text.setText("Start date");
	             				dialog.cancel();
	             			}
	             			if (item == 2){
	             				repeating="weekly";
	             				amount_row.setVisibility(View.GONE);
	             				frequency_text.setText("Weekly (click to change)");
	             				sdate_text.setText("Start date");
	             				dialog.cancel();
	    				    }
	             			if (item == 3){
	             				repeating="monthly";
	             				amount_row.setVisibility(View.GONE);
	             				frequency_text.setText("Monthly (click to change)");
	             				sdate_text.setText("Start date");
	             				dialog.cancel();
	    				    }
	             			if (item == 4){
	             				repeating="yearly";
	             				amount_row.setVisibility(View.GONE);
	             				frequency_text.setText("Yearly (click to change)");
	             				sdate_text.setText("Start date");
	             				dialog.cancel();
	    				    }
	             			// Only the two interval frequencies show the count row, and the save
	             			// button then requires a count.
	             			if (item == 5){
	             				repeating="xdays";
	             				frequency_text.setText("Every x days (click to change)");
	             				amount_row.setVisibility(View.VISIBLE);
	             				amount_text.setText("Number of days");
	             				sdate_text.setText("Start date");
	             				dialog.cancel();
	    				    }
	             			if (item == 6){
	             				repeating="xweeks";
	             				frequency_text.setText("Every x weeks (click to change)");
	             				amount_row.setVisibility(View.VISIBLE);
	             				sdate_text.setText("Start date");
	             				amount_text.setText("Number of weeks");
	             				dialog.cancel();
	    				    }
	             			
	             		}
	             	});
	             	AlertDialog alert = builder.create();
	             	alert.show();
	          }
		
			//alert for choosing tags
			private void selectTag() {
		        // Shows the tags from fetchTags(1) in a spinner. Ok stores the selected tag's text
		        // in tags, Clear resets it to "default", and the event row takes the tag only on
		        // save.
		        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        final Spinner tagSpinner = new Spinner(this);
		        alert.setTitle("Tags");
		        alert.setView(tagSpinner);
		        Cursor c = mDbHelper.fetchTags(1);
		        // The activity closes this cursor when it is destroyed.
		        startManagingCursor(c);
		        String[] from = new String[] { "tag" };
		        int[] to = new int[] { android.R.id.text1 };
		        // Now create a simple cursor adapter and set it to display
		        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from, to);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        tagSpinner.setAdapter(adapter);
		        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) { 
		            	// The selected item is the adapter's cursor moved to the chosen row, or
		            	// null when the list is empty.
		            	Cursor cc = (Cursor) tagSpinner.getSelectedItem();
		            	if (cc != null) {
		                	String spinnerString = cc.getString(cc.getColumnIndex("tag"));
		            		// The tag's row id and the current time in seconds are passed to
		            		// updateTag.
		            		long keyid=cc.getLong(cc.getColumnIndex("_id"));
		            		tags=spinnerString;
		            		long timestamp = System.currentTimeMillis()/1000;
		            		mDbHelper.updateTag(keyid, timestamp);
		            		//show tags
		    				tag_text.setText(spinnerString);
		            	}
		            } 
		        });
		        alert.setNeutralButton("Clear", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) {
		                // Clears only the in-memory tag. The row keeps its old tag until the event
		                // is saved.
		                tags="default";
		                tag_text.setText("Click to add a tag");
		            }
		        });  
		    	alert.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					    dialog.cancel();
					}
				});
		        alert.show();
		    }
	
}

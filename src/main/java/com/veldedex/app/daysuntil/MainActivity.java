/*
 * Main screen of an event countdown app: it lists events or tags from a DBadapter opened once in
 * onCreate, and swaps the list adapter whenever the user changes tab, sorts, searches or opens a
 * tag. Three fields steer behaviour: status chooses which event list a delete reloads, and inTag
 * and innerTag decide what the new button, a list click and a long-press do. A long-press can
 * delete an event (cancelling its alarms and refreshing home-screen widgets), edit it, pin it as
 * an ongoing notification or add a launcher shortcut. The options menu backs up the database file
 * to an external-storage folder, or restores it from a picked file in an AsyncTask and then
 * restarts alarms.
 */
package com.veldedex.app.daysuntil;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A ListActivity whose single list is rebuilt by fillData, fillTags, searchDatabase and
 * searchTags; each hands its new cursor to startManagingCursor rather than closing it itself.
 */
public class MainActivity extends ListActivity {
			
	/**
	 * Opened in onCreate before the first query. Shared by every fill method, both row adapters
	 * and the dialog callbacks.
	 */
	private DBadapter mDbHelper;
	/**
	 * Static but assigned only in onCreate; both AsyncTasks read it, so they depend on onCreate
	 * having run in this process.
	 */
	private static File DATA_DIRECTORY_DATABASE;
	 File DATABASE_DIRECTORY;
	 File IMPORT_FILE;
	/**
	 * Passed to getDatabasePath in onCreate to find the database file that backup copies and
	 * restore overwrites.
	 */
	static String  DATABASE_NAME="data";

	/**
	 * 1 while Upcoming is shown, 2 while History is shown. The Tags tab and the sort dialog leave
	 * it unchanged, so after a delete confirmDelete reloads the last event tab used.
	 */
	private int status=1;
	/**
	 * True while the Tags tab is active, both on the tag list and inside one tag's events. It
	 * turns the new button into addTag and sends list clicks through the tag branch.
	 */
	private Boolean inTag=false;
	/**
	 * Set by searchTags once a tag has been opened. It only matters while inTag is true: clicks
	 * then open events, and the event context menu replaces the tag menu.
	 */
	private Boolean innerTag=false;
	
	private TextView new_event;
	private TextView upcoming;
	private TextView history;
	private TextView tags;
	/**
	 * The title bar; tapping it opens the sort dialog, as does the Sort menu item.
	 */
	private TextView tbar;

	 
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout must be set before any findViewById below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// onResume loads a fresh ad request too, so on launch an ad is requested twice.
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		tbar=(TextView) findViewById(R.id.TitleBar);
		new_event=(TextView) findViewById(R.id.new_button);
		upcoming=(TextView) findViewById(R.id.upcoming);
		history=(TextView) findViewById(R.id.history);
		tags=(TextView) findViewById(R.id.TextView03);
		
		
		// Loaded from the app assets; createFromAsset throws if the font file is missing.
		// new_event keeps its default font.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.otf");
		tbar.setTypeface(tf);
		upcoming.setTypeface(tf);
		tags.setTypeface(tf);
		history.setTypeface(tf);
		
		// Underlining marks the active tab. Every tab handler underlines its own label and clears
		// the other two, so only one is underlined at a time.
		upcoming.setPaintFlags(upcoming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		getListView().setDividerHeight(0);
		
		// One registration covers every adapter the list later gets; contextMenuId picks the menu
		// on each long-press.
		registerForContextMenu(getListView()); 

		// Folder named DaysUntil at the root of external storage; the backup task builds the same
		// path itself.
		DATABASE_DIRECTORY=new File(Environment.getExternalStorageDirectory(), "DaysUntil");
		IMPORT_FILE = new File(DATABASE_DIRECTORY, "data");
		// The live database file, where DBadapter's helper opens it; the import task overwrites
		// this file and the backup task copies it.
		DATA_DIRECTORY_DATABASE = getDatabasePath(DATABASE_NAME);
		
		// The adapter must be opened before fillData, which queries it straight away.
		mDbHelper = new DBadapter(this);
		mDbHelper.open();
		
		// Start on Upcoming (code 5), matching the initial status of 1.
		fillData(5);
		
		// What the new button does depends on inTag: inside the Tags tab, even when a tag's events
		// are listed, it adds a tag; otherwise it starts event creation.
		new_event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(inTag==true) {
					addTag();
				}
				else {
					Intent i = new Intent(MainActivity.this, createEvent.class);
					startActivity(i);
				}
			}
		});

		tbar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				sortList();
			}
		});

		// Returns to Upcoming: reloads code 5, clears both tag flags, resets the breadcrumb title
		// and restores the plus icon that the Tags tab replaced.
		upcoming.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				fillData(5);
				status=1;
				inTag=false;
				innerTag=false;
				tags.setText("Tags");
				new_event.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_alt,0,0,0);
				upcoming.setPaintFlags(upcoming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				
			}
		});

		// Same as the Upcoming handler, but loads code 6 and sets status to 2 so later deletes
		// reload History.
		history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				fillData(6);
				status=2;
				inTag=false;
				innerTag=false;
				tags.setText("Tags");
				new_event.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_alt,0,0,0);
				history.setPaintFlags(history.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				upcoming.setPaintFlags(upcoming.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				
			}
		});
		
		// Shows the tag list. status is left unchanged, and the new button switches to the new-tag
		// icon because it now calls addTag.
		tags.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				fillTags(1);
				inTag=true;
				innerTag=false;
				tags.setText("Tags");
				new_event.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_tag,0,0,0);
				tags.setPaintFlags(tags.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				upcoming.setPaintFlags(upcoming.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				
			}
		});
	}

	/**
	 * The code selects the query in fetchEvents: 5 is Upcoming, 6 is History, and the others come
	 * from the sort dialog. Each new cursor is handed to the activity to manage.
	 */
	private void fillData(int i) {
		Cursor notesCursor = mDbHelper.fetchEvents(i);
		startManagingCursor(notesCursor);		
		// Only the title column is bound by SimpleCursorAdapter; the other row views are filled in
		// TaskSimpleCursorAdapter.getView.
		SimpleCursorAdapter notes = 
		        new TaskSimpleCursorAdapter(this, R.layout.list_item, notesCursor,
		                                    new String[] { "title" }, new int[] {R.id.TextView012 } );
		setListAdapter(notes);
	}
	
	/**
	 * Lists tags. The argument goes to fetchTags unchanged; every call in this class passes 1.
	 * Rows are drawn by TagSimpleCursorAdapter with the tag_list layout.
	 */
	private void fillTags(int i) {
		Cursor notesCursor = mDbHelper.fetchTags(i);
		startManagingCursor(notesCursor);		
		SimpleCursorAdapter notes = 
		        new TagSimpleCursorAdapter(this, R.layout.tag_list, notesCursor,
		                                    new String[] { "tag" }, new int[] {R.id.TextView012 } );
		setListAdapter(notes);
	}
	
	/**
	 * Lists events matching free text from the search dialog. The tab flags and underlines are
	 * left as they were.
	 */
	private void searchDatabase(String s) {
		Cursor notesCursor = mDbHelper.searchEvents(s);
		startManagingCursor(notesCursor);		
		SimpleCursorAdapter notes = 
		        new TaskSimpleCursorAdapter(this, R.layout.list_item, notesCursor,
		                                    new String[] { "title" }, new int[] {R.id.TextView012 } );
		setListAdapter(notes);
	}
	
	/**
	 * Lists the events carrying the given tag name. Setting innerTag makes later clicks open
	 * events and long-presses show the event menu.
	 */
	private void searchTags(String s) {
		Cursor notesCursor = mDbHelper.taggedEvents(s);
		startManagingCursor(notesCursor);		
		SimpleCursorAdapter notes = 
		        new TaskSimpleCursorAdapter(this, R.layout.list_item, notesCursor,
		                                    new String[] { "title" }, new int[] {R.id.TextView012 } );
		setListAdapter(notes);
		// Must be set after the new adapter is in place: a click on the tag list has already read
		// its tag before calling here.
		innerTag=true;
	}
	/**
	 * Returns the English ordinal suffix for a day of the month. 11, 12 and 13 are caught first,
	 * so 11 gives "th"; otherwise the last digit decides: 1 gives "st", 22 gives "nd", 23 gives
	 * "rd", 30 gives "th".
	 */
	private String getDayNumberSuffix(int day) {
	    if (day >= 11 && day <= 13) {
	        return "th";
	    }
	    switch (day % 10) {
	    case 1:
	        return "st";
	    case 2:
	        return "nd";
	    case 3:
	        return "rd";
	    default:
	        return "th";
	    }
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * id is the row id that the cursor adapter reports for the clicked item. It is an event id
	 * unless the tag list itself is showing, where it is a tag id.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if(inTag==false) {
			Intent i = new Intent(this, eventView.class);
			i.putExtra("key", id);
			startActivity(i);	
		} 
		else {
			if(innerTag==true) {
				Intent i = new Intent(this, eventView.class);
				i.putExtra("key", id);
				startActivity(i);
			}
			else {
				// The cursor is read without being moved, so fetchTag must return it already
				// positioned on the row. It is closed here because it is not managed.
				Cursor c = mDbHelper.fetchTag(id);
				String tag = c.getString(c.getColumnIndexOrThrow("tag"));
				c.close();
				// Breadcrumb such as "Tags/work". The tab handlers and onResume reset it to
				// "Tags".
				tags.setText("Tags/" + tag);
				searchTags(tag);
			}	
		}
	}
	private int contextMenuId() {
		int myMenu;
		// The tag menu is used for the list of tags; the events of one tag get the event menu.
		if(inTag==true && innerTag==false) {
			myMenu= R.menu.tag_menu;
		}
		else {
			myMenu=R.menu.context_menu;
		}
		return myMenu;
	}
	
	/**
	 * Called on every long-press, so the menu always follows the current inTag and innerTag
	 * values.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle("Choose...");
		inflater.inflate(contextMenuId(), menu);
	}
	
	 /**
	  * info.id is the row id of the long-pressed item: a tag id on the tag list, an event id
	  * everywhere else.
	  */
	 public boolean onContextItemSelected(MenuItem item) {
		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    switch (item.getItemId()) {
		    
	        case R.id.delete_deck:
            // Both menus use the delete_deck item id, so the same flags that chose the menu decide
            // here what is deleted.
            if(inTag==true && innerTag==false) {
            	deleteTag(info.id);
            }
            else {
            	     // The two reminder times are read before deleting because confirmDelete
            	     // cancels the alarms using them as request codes.
            	     Cursor c = mDbHelper.fetchEvent(info.id);
		        	 long dReminder=c.getLong(c.getColumnIndexOrThrow("reminder"));
		         	 long pReminder=c.getLong(c.getColumnIndexOrThrow("prior_reminder"));
		        	 c.close();
		        	 
		        	 confirmDelete(info.id, dReminder, pReminder);
            }
		        return true;
		        
	       case R.id.edit:
	    	   Intent i = new Intent(this, eventEdit.class);
	    	   i.putExtra("key", info.id);
		       startActivity(i); 
		        
	    	   return true;
	    	   
	       // Pins the event as an ongoing notification titled with the event name, with the
	       // reminder time as its text; tapping it opens eventView for this event.
	       case R.id.statusbar:
	    	   	Cursor cs = mDbHelper.fetchEvent(info.id);
		        long csReminder=cs.getLong(cs.getColumnIndexOrThrow("reminder"));
		        String t=cs.getString(cs.getColumnIndexOrThrow("title"));
		        cs.close();
		    
		        String ns = Context.NOTIFICATION_SERVICE;
	
		        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		        
		        int icon = R.drawable.calendar;        
		        long when = System.currentTimeMillis();

		        Notification notification = new Notification(icon, t, when);
		        // An ongoing notification is not removed by the user's clear-all action; it stays
		        // until it is replaced or cancelled by code.
		        notification.flags |= Notification.FLAG_ONGOING_EVENT;
		        
		        Context context = getApplicationContext();
		         
		        CharSequence contentText = new Date(csReminder).toLocaleString();
		        
		        Intent notificationIntent = new Intent(this, eventView.class);
		        notificationIntent.putExtra("key", info.id);
		        // Intent equality ignores extras but compares data, so a unique URI on each call
		        // keeps PendingIntent.getActivity from returning an earlier intent that carries a
		        // different key.
		        notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
	
		        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this, 0, notificationIntent, 0);

		        notification.setLatestEventInfo(context, t, contentText, contentIntent);


		        // The event id, cast to int, is the notification id, so pinning the same event
		        // again replaces its notification rather than adding a second one.
		        mNotificationManager.notify((int)info.id, notification);
	    	   return true;
	    	   
	       // Asks the launcher to add a home-screen shortcut named after the event that opens
	       // eventView with its id.
	       case R.id.hs:
		        Cursor ce = mDbHelper.fetchEvent(info.id);
		        String title=ce.getString(ce.getColumnIndexOrThrow("title"));	
		        ce.close();
		       
		        Intent shortcutIntent = new Intent(this, eventView.class);
		        // A shortcut starts from the launcher, outside this app's task, so it gets a new
		        // task; CLEAR_TOP drops any eventView already above it.
		        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            shortcutIntent.putExtra("key", info.id);

	            Intent intent = new Intent();
	            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
	            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.calendar);
	            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
	            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
	            // Fire-and-forget broadcast: nothing confirms the launcher acted, so the toast
	            // below is shown regardless.
	            sendBroadcast(intent);

		        Toast.makeText(this, "Shortcut created", Toast.LENGTH_SHORT).show();
	    	   return true;
	    	  
		    default:
		        return super.onContextItemSelected(item);
		    }
		}
	 /**
	  * Asks for confirmation, then deletes the tag by id and redraws the tag list with the Tags
	  * tab marked. The id comes from the long-pressed row.
	  */
	 private void deleteTag(final long id) {
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	alert.setTitle("Are you sure you want to delete this tag?");
	    	alert.setPositiveButton("Yes, delete", new DialogInterface.OnClickListener() {
	    	
		  public void onClick(DialogInterface dialog, int whichButton) {
		    
		    	  mDbHelper.deleteTag(id);
				  fillTags(1);
				  inTag=true;
				  innerTag=false;
				  tags.setPaintFlags(tags.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				  upcoming.setPaintFlags(upcoming.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
					history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		  }
	    	}); 
	    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int whichButton) {
	    	    dialog.cancel();
	    	  }
	    	});
	    	alert.show();
		}

	 /**
	  * reminder and prior are alarm times in milliseconds, used here as PendingIntent request
	  * codes after an int cast. A PendingIntent matches only with the same request code and an
	  * equal intent for the same receiver, so cancelling works only if the alarm was set with the
	  * same cast value and receiver class.
	  */
	 private void confirmDelete(final long id, final long reminder, final long prior) {
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	alert.setTitle("Are you sure you want to delete this event?");
	    	alert.setPositiveButton("Yes, delete", new DialogInterface.OnClickListener() {
	    	
		  public void onClick(DialogInterface dialog, int whichButton) {
		    	 Cursor c = mDbHelper.fetchEvent(id);

			     // "default" in is_repeating marks a one-time event, whose alarms go to
			     // OnetimeAlarmReceiver; every other value is handled by repeatingAlarm.
			     if(c.getString(c.getColumnIndexOrThrow("is_repeating")).equals("default")) {

		        		Intent intent = new Intent(MainActivity.this, OnetimeAlarmReceiver.class); 
		        		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, (int)reminder, intent, 0);
		        		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		        		alarmManager.cancel(pendingIntent);
		        		
		        		// A prior reminder of 0 means none was set, so there is no second alarm to
		        		// cancel.
		        		if(prior!=0) {
		        			Intent i = new Intent(MainActivity.this, OnetimeAlarmReceiver.class); 
		        			PendingIntent p = PendingIntent.getBroadcast(MainActivity.this, (int)prior, i, 0);
			        		alarmManager.cancel(p);
			        	}
		        		// The row is deleted only after the alarms are cancelled; the cursor c was
		        		// read before this and is not read again.
		        		mDbHelper.deleteEvent(id);
		        		
		        		// Reloads the tab that status records and re-marks its underline. A delete
		        		// made from a tag's event list also lands here.
		        		if(status==1) {
		        			fillData(5);
		        			upcoming.setPaintFlags(upcoming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		        			history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        			tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        		}
		        		else {
		        			fillData(6);
		        			history.setPaintFlags(history.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		        			upcoming.setPaintFlags(upcoming.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        			tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        		}
		        		
		        		// Sends an update broadcast listing every widget id of MyWidgetProvider,
		        		// so the home-screen widgets redraw without the deleted event.
		        		Intent s = new Intent(MainActivity.this, MyWidgetProvider.class); 
		     		   	s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		     		   	AppWidgetManager mgr = AppWidgetManager.getInstance(MainActivity.this.getApplication());
				        int[] ids = mgr.getAppWidgetIds(new ComponentName(MainActivity.this.getApplication(),
				        		MyWidgetProvider.class));
				        s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				        sendBroadcast(s);
		        		
			    }
		        else {
		        		
		        		Intent intent = new Intent(MainActivity.this, repeatingAlarm.class); 
		        		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, (int)reminder, intent, 0);
		        		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		        		alarmManager.cancel(pendingIntent);
		        	
		        		if(prior!=0) {
		        			Intent i = new Intent(MainActivity.this, repeatingAlarm.class); 
		        			PendingIntent p = PendingIntent.getBroadcast(MainActivity.this, (int)prior, i, 0);
			        		alarmManager.cancel(p);
			        	}

		        		mDbHelper.deleteEvent(id);
		        		
		        		if(status==1) {
		        			fillData(5);
		        			upcoming.setPaintFlags(upcoming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		        			history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        			tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        		}
		        		else {
		        			fillData(6);
		        			history.setPaintFlags(history.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		        			upcoming.setPaintFlags(upcoming.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        			tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		        		}

		        		Intent s = new Intent(MainActivity.this, MyWidgetProvider.class); 
		     		   	s.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		     		   	AppWidgetManager mgr = AppWidgetManager.getInstance(MainActivity.this.getApplication());
				        int[] ids = mgr.getAppWidgetIds(new ComponentName(MainActivity.this.getApplication(),
				        		MyWidgetProvider.class));
				        s.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				        sendBroadcast(s);
		        }	
		        c.close();
		  }
	    	}); 
	    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int whichButton) {
	    	    dialog.cancel();
	    	  }
	    	});
	    	alert.show();
		}


	 /**
	  * Draws one event row: title through the base binding, then icons, the repeat description,
	  * the day and month of the reminder, and a days-remaining label.
	  */
	 private class TaskSimpleCursorAdapter extends SimpleCursorAdapter {
			public TaskSimpleCursorAdapter(Context context, int layout, Cursor c,
					String[] from, int[] to) {

				super(context, layout, c, from, to);
			}
			

			public View getView(int position, View convertView, ViewGroup parent) {
				 // super.getView moves the cursor to this position before binding, so getCursor
				 // below is already on this row.
				 View v = super.getView(position, convertView, parent);
						
				TextView daysuntil = (TextView) v.findViewById(R.id.history);
				TextView sDate = (TextView) v.findViewById(R.id.upcoming);
				TextView dayofmonth = (TextView) v.findViewById(R.id.textDayOfWeek);
				TextView dayname = (TextView) v.findViewById(R.id.textDay);
				TextView type = (TextView) v.findViewById(R.id.TextView01);
		        ImageView image=(ImageView)v.findViewById(R.id.image);
		        ImageView tagged=(ImageView)v.findViewById(R.id.tagged);
		        ImageView image_reminder=(ImageView)v.findViewById(R.id.reminder);

		        Cursor c = getCursor();

				long reminder = c.getLong(c.getColumnIndex("reminder"));

				long preminder = c.getLong(c.getColumnIndex("prior_reminder"));
				
				long xamount = c.getLong(c.getColumnIndex("xamount"));
				
				String rType = c.getString(c.getColumnIndex("is_repeating"));
				
				String hasimage = c.getString(c.getColumnIndex("image"));
				
				String istagged = c.getString(c.getColumnIndex("tags"));
				
				// "default" in the image and tags columns means no image and no tags, which hides
				// the matching icon.
				if(!hasimage.equals("default")) {
	 		       image.setVisibility(View.VISIBLE);
	 		    }
	 		    else {
	 		    	image.setVisibility(View.GONE);
	 		    }
				
				if(!istagged.equals("default")) {
		 		       tagged.setVisibility(View.VISIBLE);
		 		    }
		 		    else {
		 		    	tagged.setVisibility(View.GONE);
		 		    }
				
				// The reminder icon marks events that have a prior reminder; 0 means none.
				if(preminder!=0) {
		 		       image_reminder.setVisibility(View.VISIBLE);
		 		    }
		 		    else {
		 		    	image_reminder.setVisibility(View.GONE);
		 		    }
				
				
		        Calendar current = Calendar.getInstance();
		        int Year = current.get (Calendar.YEAR);
		        int Month = current.get (Calendar.MONTH);
		        int Day = current.get (Calendar.DAY_OF_MONTH);
		        
		        
		        // Rebuilding the date from year, month and day alone gives local midnight today,
		        // so the span below is counted from the start of today.
		        Calendar today = new GregorianCalendar(Year, Month, Day);
		        long present=today.getTimeInMillis();
		        
		        long days;
		        long span;
		        long numberOfMSInADay;
		        
				// Whole days from today's midnight to the reminder, truncated. Example: at 20:00,
				// a reminder at 09:00 tomorrow is 33 hours away and gives 1; one at 18:00 today
				// gives 0.
				span = reminder - present; 
				numberOfMSInADay = 86400000; 
				days = span / numberOfMSInADay;
				Date d= new Date(reminder);
				sDate.setText(d.toLocaleString());
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				// Day of week and month of the reminder; the weekly label uses the weekday, while
				// the yearly label and the month abbreviation use the month.
				int dname = calendar.get(Calendar.DAY_OF_WEEK);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int month = calendar.get(Calendar.MONTH);
				String dayText = Integer.toString(day);
				
				// The day of the month goes into the view named textDayOfWeek, and the month
				// abbreviation below goes into textDay.
				dayofmonth.setText(dayText);
				
				
				if(rType.equals("default")) {
					type.setText("One time event");
				}
				else if(rType.equals("daily")) {
					type.setText("Every day");
				}
				else if(rType.equals("weekly")) {
					switch(dname) {
					case Calendar.SUNDAY:
						type.setText("Every Sunday");
						break;
					case Calendar.MONDAY:
						type.setText("Every Monday");
						break;
					case Calendar.TUESDAY:
						type.setText("Every Tuesday");
						break;
					case Calendar.WEDNESDAY:
						type.setText("Every Wednesday");
						break;
					case Calendar.THURSDAY: 
						type.setText("Every Thursday");
						break;
					case Calendar.FRIDAY: 
						type.setText("Every Friday");
						break;
					case Calendar.SATURDAY:
						type.setText("Every Saturday");
						break;
					}
				}
				
				else if(rType.equals("monthly")) {
					// Example: a reminder on the 22nd gives "The 22nd of every month".
					type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every month");
				}

				else if(rType.equals("yearly")) {
					switch(month) {
					case Calendar.JANUARY:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every January");
						break;
					case Calendar.FEBRUARY:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every February");
						break;
					case Calendar.MARCH:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every March");
						break;
					case Calendar.APRIL:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every April");
						break;
					case Calendar.MAY:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every May");
						break;
					case Calendar.JUNE:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every June");
						break;
					case Calendar.JULY:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every July");
						break;
					case Calendar.AUGUST:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every August");
						break;
					case Calendar.SEPTEMBER:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every September");
						break;
					case Calendar.OCTOBER:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every October");
						break;
					case Calendar.NOVEMBER:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every November");
						break;
					case Calendar.DECEMBER:
						type.setText("The "+Integer.toString(day)+getDayNumberSuffix(day)+" of every December");
						break;	
					}
				}
				
				else if(rType.equals("xdays")) {
					// xamount holds the interval count for the xdays and xweeks types; for example
					// 3 gives "Every 3 days".
					type.setText("Every " + Long.toString(xamount)+" days");
				}
				
				else if(rType.equals("xweeks")) {
					type.setText("Every " + Long.toString(xamount)+" weeks");
				}
				
				switch(month) {
				case Calendar.JANUARY:
					dayname.setText("JAN");
					break;
				case Calendar.FEBRUARY:
					dayname.setText("FEB");
					break;
				case Calendar.MARCH:
					dayname.setText("MAR");
					break;
				case Calendar.APRIL:
					dayname.setText("APR");
					break;
				case Calendar.MAY:
					dayname.setText("MAY");
					break;
				case Calendar.JUNE:
					dayname.setText("JUN");
					break;
				case Calendar.JULY:
					dayname.setText("JUL");
					break;
				case Calendar.AUGUST:
					dayname.setText("AUG");
					break;
				case Calendar.SEPTEMBER:
					dayname.setText("SEP");
					break;
				case Calendar.OCTOBER:
					dayname.setText("OCT");
					break;
				case Calendar.NOVEMBER:
					dayname.setText("NOV");
					break;
				case Calendar.DECEMBER:
					dayname.setText("DEC");
					break;
				}
				
				// Past reminders get no days-until text. Zero days shows a relative time from
				// PrettyDate, and one day uses the singular form.
				daysuntil.setText("");
				if(reminder>System.currentTimeMillis()) {
			
				 if(days==0) {
			   		 daysuntil.setText(new PrettyDate(d).toString());
		   	     }	
		   	     else if(days==1) {
		   	    	 daysuntil.setText("1 day");
		   	     }
		   	     else {
		   	    	 String dUntil=String.valueOf(days);
		   	    	daysuntil.setText(dUntil+" days");
		   	     }
				}
				
				return v;
			}
	 }
	 
	 /**
	  * Draws one tag row: the capitalised name, its event count and when it was last used.
	  */
	 private class TagSimpleCursorAdapter extends SimpleCursorAdapter {
			public TagSimpleCursorAdapter(Context context, int layout, Cursor c,
					String[] from, int[] to) {

				super(context, layout, c, from, to);
			}
			

			public View getView(int position, View convertView, ViewGroup parent) {
				 View v = super.getView(position, convertView, parent);
						
				TextView daysuntil = (TextView) v.findViewById(R.id.history);
				TextView sDate = (TextView) v.findViewById(R.id.upcoming);
				TextView txt = (TextView) v.findViewById(R.id.TextView012);

		        Cursor c = getCursor();

				long created = c.getLong(c.getColumnIndex("created"));
				
				long last_access = c.getLong(c.getColumnIndex("last_access"));
				
				String t = c.getString(c.getColumnIndex("tag"));
				// One extra database query per drawn row, counting the events that carry this tag.
				int tagCount = mDbHelper.getTagCount(t);
				
				// Tags are stored in lower case (addTag lowercases them), so capitalising is for
				// display only.
				txt.setText(capitalizeFirstLetters(t));
				if(tagCount==1) {
					daysuntil.setText(Integer.toString(tagCount)+" event");
				}
				else {
					daysuntil.setText(Integer.toString(tagCount)+" events");
				}
				// addTag stores the same timestamp in both columns, so equal values mean the tag
				// has not been applied since it was created.
				if(created==last_access) {
					sDate.setText("Never tagged");
				}
				else {
					// last_access is in seconds, as addTag stores it, while Date wants
					// milliseconds. The 1000L keeps the multiplication in long; 1,700,000,000
					// times 1000 would overflow an int.
					Date d= new Date(1000L*last_access);
					PrettyDate s=new PrettyDate(d);
				
					sDate.setText("Tagged " + s.toString());
				}
				
				return v;
			}
	 
	 }
	 
	    /**
	     * Every return to this screen, including from creating, editing or viewing an event,
	     * resets to Upcoming with tag mode off, so the list reflects changes made elsewhere but an
	     * open tag is not kept.
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();
	        	
	    	AdView adView = (AdView) findViewById(R.id.adView);
	    	AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
	    		
	    	inTag=false;
			innerTag=false;
			status=1;
			fillData(5);
			tags.setText("Tags");
			new_event.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plus_alt,0,0,0);
			upcoming.setPaintFlags(upcoming.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			history.setPaintFlags(history.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			tags.setPaintFlags(tags.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			
	    }
	
	    /**
	     * Routes the four options-menu items; any other item falls through to the default
	     * handling.
	     */
	    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.backup:
	        	backupRestore();
	            return true;
	        	
	        case R.id.sort:
	        	sortList();
	            return true; 
	            
	        case R.id.menu_search:
	        	searchEvents();
		        return true; 
		            
	        case R.id.support:
		       	supportOptions();
			    return true; 
		            
	        }
	        return super.onMenuItemSelected(featureId, item);
	    }
	    
	    /**
	     * Picking an entry acts at once and closes the chooser: 0 asks for a backup file name, 1
	     * asks to confirm a restore.
	     */
	    public void backupRestore() {
	 	   
	        CharSequence[] items = {"Backup", "Restore"};

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Choose...");
	        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	                if(item==0) {

	                	backupfileName();
	             	    dialog.cancel(); 
	                }
	                if(item==1) {
	                	confirmCustomImport();
	             	    dialog.cancel();
	                }
	                
	            }
	        });
	        AlertDialog alert = builder.create();
			alert.show();
	        
	        
	 }
	 
	 /**
	  * After confirmation, opens a content picker for text files using request code 1, which
	  * onActivityResult matches. startActivityForResult throws if nothing can handle the intent,
	  * and the catch turns that into a toast.
	  */
	 private void confirmCustomImport() {
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	alert.setTitle("Restoring will erase current contents. Continue?");
	    	alert.setPositiveButton("Yes, Continue", new DialogInterface.OnClickListener() {
	    	
		  public void onClick(DialogInterface dialog, int whichButton) {

			  try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
				                intent.setType("text/*");    			                 
				                startActivityForResult(intent, 1); 
			  } catch (Exception e) {
				   Toast.makeText(MainActivity.this, "Importing via SD requires a 3rd party file manager.", Toast.LENGTH_SHORT).show();
			  }
		  }
	    	}); 
	    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int whichButton) {
	    	    dialog.cancel();
	    	  }
	    	});
	    	alert.show();
		}
	 
	    /**
	     * Only a successful pick for request 1 starts an import; a cancelled pick does nothing.
	     * The URI travels to the task as a string and is parsed back there.
	     */
	    protected void onActivityResult(int requestCode, int resultCode,  Intent intent) {
	            super.onActivityResult(requestCode, resultCode, intent);
	            switch (requestCode) {
	                    case 1:
	                            if (resultCode == RESULT_OK){         
	                                    Uri uri = intent.getData();                      
	                                    String imported_file = uri.toString();                      

	                                    ImportCustomFileTask importTask = new ImportCustomFileTask();
	                                    importTask.execute(imported_file);
	                            }
	            }

	    }
	    
	 /**
	  * True only for the fully mounted state, so read-only external storage counts as absent.
	  */
	 public static boolean SdIsPresent() {	        
	        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	 }     
	    
	 /**
	  * Copies the live database file into the DaysUntil folder under the name the user typed. The
	  * dialog is shown on the UI thread before the copy and dismissed after it.
	  */
	 class backupFileTask extends AsyncTask<String, Void, Boolean> {
			private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);

			@Override
			protected void onPreExecute() {
				dialog.setMessage("Exporting database...");
				dialog.show();
			}

			@Override
			protected Boolean doInBackground(final String... args) {
				File dbFile = DATA_DIRECTORY_DATABASE;

				File exportDir = new File(Environment.getExternalStorageDirectory(), "DaysUntil");
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				// args[0] is used as the file name as typed; an existing file of that name is
				// overwritten.
				File file = new File(exportDir,  args[0]);

				try {
					// createNewFile returns false when the file already exists, which is not an
					// error here; opening the output stream then truncates it.
					file.createNewFile();
					copyFile(dbFile, file);

					return true; // return true indicate success
				} catch (IOException e) {
					Log.e("mypck", e.getMessage(), e);
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(final Boolean success) {
				if(dialog.isShowing()){
					dialog.dismiss();
			    }
			    if(success){
			    	Toast.makeText(MainActivity.this, "Export successful!", Toast.LENGTH_SHORT).show();
			    }
			    else{
			    	Toast.makeText(MainActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
			    }
			}

			/**
			 * transferTo copies from position 0 for the source's full size; both channels are
			 * closed in finally even if the copy throws.
			 */
			void copyFile(File src, File dst) throws IOException {
				FileChannel inChannel = new FileInputStream(src).getChannel();
				FileChannel outChannel = new FileOutputStream(dst).getChannel();
				try {
					inChannel.transferTo(0, inChannel.size(), outChannel);
				}

				finally {
					if (inChannel != null) {
						inChannel.close();
					}
					if (outChannel != null) {
						outChannel.close();
					}
				 }
			 }
		 }
	    
	    /**
	     * Replaces the live database file with the picked file, then on success starts the
	     * setAlarms service and reloads Upcoming so alarms and the list follow the restored data.
	     */
	    class ImportCustomFileTask extends AsyncTask<String, Void, Boolean> {
			private final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
			
			@Override
		    protected void onPreExecute() {
				dialog.setMessage("Importing database...");
				dialog.show();
		    }

		    @Override
		    protected Boolean doInBackground(final String... args) {

		            // Returns failure when external storage is not mounted, before the picked file
		            // is opened.
		            if (!SdIsPresent()) {
		                    return false;
		            }

		            File exportFile = DATA_DIRECTORY_DATABASE;

		            try {
		            	// The picked file is read through its URI, a picker's content URI as well
		            	// as a file URI.
		            	InputStream importFile = getContentResolver().openInputStream(Uri.parse(args[0]));
		            	exportFile.createNewFile();
		            	// Opening a FileOutputStream truncates the database file first, so a
		            	// shorter import leaves none of the old bytes behind.
		            	copyFile(importFile, exportFile);
		            	return true;
		            } catch (IOException e) {
		                    e.printStackTrace();
		                    return false;
		            }
		    }

		    @Override
		    protected void onPostExecute(final Boolean success) {
		    	if(dialog.isShowing()){
					dialog.dismiss();
			    }
			    if(success){
			    	    Toast.makeText(MainActivity.this, "Import successful!", Toast.LENGTH_SHORT).show();
			    	    // Restarts the alarms after import; the service is started before the list
			    	    // is reloaded.
			    	    Intent service = new Intent(MainActivity.this, setAlarms.class);
	     		        startService(service);
	     		       
	     		       fillData(5);
			    }
			    else{
			    	    Toast.makeText(MainActivity.this, "Import failed", Toast.LENGTH_SHORT).show();
			    }
		    }

		    void copyFile(InputStream src, File dst) throws IOException {
		        ReadableByteChannel inChannel = Channels.newChannel(src);
		        FileChannel outChannel = new FileOutputStream(dst).getChannel();
		        try
		        {
		            // transferFrom with Long.MAX_VALUE as the count copies until the source stream
		            // runs out; the input stream is closed with its channel in finally.
		            outChannel.transferFrom(inChannel, 0, Long.MAX_VALUE);
		        }
		        finally {
		            if(inChannel != null) {
		                inChannel.close();
		            }
		            if(outChannel != null) {
		                outChannel.close();
		            }
		        }
		    }
		 }
	    
	 /**
	  * Asks for a backup file name. A blank name only shows a toast; otherwise the export task
	  * runs in the background. The keyboard is hidden on both buttons because the dialog's
	  * EditText may have raised it.
	  */
	 public void backupfileName()
		{
		LinearLayout linearLayout = new LinearLayout(this);
	    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    linearLayout.setPadding(8, 0, 8, 0);

		final EditText f_name = new EditText(this); 
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
    	f_name.setHint("Enter a name");
    	f_name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	linearLayout.addView(f_name);

    	alert.setTitle("File Name");
    	
    	alert.setView(linearLayout);
    	alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
    	
	  public void onClick(DialogInterface dialog, int whichButton) {
	    	 String my_name = f_name.getText().toString();

	    		if(!my_name.equals("")) {
			    	backupFileTask newExport = new backupFileTask();
	    		    newExport.execute(my_name);
	    	     }
	    		else {
	    			Toast.makeText(MainActivity.this, "File name must not be blank", Toast.LENGTH_SHORT).show();
	    		}
	    	     
	    		InputMethodManager imm = (InputMethodManager)getSystemService(
	    			      Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(f_name.getWindowToken(), 0);
	  }
    	}); 
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    	    dialog.cancel();
    	    
    	    InputMethodManager imm = (InputMethodManager)getSystemService(
    			      Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(f_name.getWindowToken(), 0);
    	    
    	  }
    	});
    	alert.show();
		}
	 
	 
	 /**
	  * Support chooser: the first entry opens a mail chooser with the address and subject filled
	  * in, the second opens a web page; picking either closes the list.
	  */
	 public void supportOptions() {
		   
	        CharSequence[] items = {"E-mail", "Twitter"};

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Choose...");
	        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	                if(item==0) {
	                	Intent emailIntent = new Intent(Intent.ACTION_SEND); 

	                	/* Fill it with Data */
	                	emailIntent.setType("plain/text");
	                	String address="support@mail.example";
	                	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
	                	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Days Until Support");


	                	/* Send it off to the Activity-Chooser */
	                	MainActivity.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	             	    dialog.cancel(); 
	                }
	                if(item==1) {
	                	Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/#!/exampledev"));
	  			      	startActivity(twitterIntent);
	             	    dialog.cancel();
	                }
	                
	            }
	        });
	        AlertDialog alert = builder.create();
			alert.show();
	        
	        
	 }
	 
	 /**
	  * Search dialog limited to 30 characters. The text goes to searchDatabase unchecked, so an
	  * empty search is passed through as well.
	  */
	 private void searchEvents() {
		 
		 	LinearLayout linearLayout = new LinearLayout(this);
		    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    linearLayout.setPadding(8, 0, 8, 0);  
		    final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
			input.setHint("Enter text");
			int maxLength = 30;
			InputFilter[] FilterArray = new InputFilter[1];
			
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			input.setFilters(FilterArray);
			input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	linearLayout.addView(input);
	    	alert.setTitle("Search");
	    	
	    	alert.setView(linearLayout);
	    	alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
	    	
		  public void onClick(DialogInterface dialog, int whichButton) {
		    	 String text = input.getText().toString();

		    		searchDatabase(text);
		  }
	    	}); 
	    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int whichButton) {
	    	    dialog.cancel();
	    	  }
	    	});
	    	alert.show();
			}
	 
	 /**
	  * Dialog for a new tag. The name is lowercased so tags differ only by spelling, not case, and
	  * the duplicate check below sees "Work" and "work" as the same tag.
	  */
	 private void addTag() {
		 
		 	LinearLayout linearLayout = new LinearLayout(this);
		    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    linearLayout.setPadding(8, 0, 8, 0);  
		    final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
			input.setHint("Enter a tag");
			int maxLength = 30;
			InputFilter[] FilterArray = new InputFilter[1];
			
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			input.setFilters(FilterArray);
			input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    	linearLayout.addView(input);
	    	alert.setTitle("Tag");
	    	
	    	alert.setView(linearLayout);
	    	alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
	    	
		  public void onClick(DialogInterface dialog, int whichButton) {
		    	String t = input.getText().toString();
		    	String tag=t.toLowerCase();
		    		// "default" is refused because it is the value that marks an event with no
		    		// tags, as the row adapter's tags check shows.
		    		if(tag.equals("") || tag.equals("default")) {
		    			Toast.makeText(MainActivity.this, "Tag must not be empty.", Toast.LENGTH_SHORT).show();
	    			}
		    		else if(mDbHelper.isTagged(tag)!=0) {
		    			Toast.makeText(MainActivity.this, "Tag already exists.", Toast.LENGTH_SHORT).show();	
		    		}
	    			else {	
	    				// Seconds since the epoch, stored as both created and last_access, which
	    				// the tag row shows as "Never tagged".
	    				long ts = System.currentTimeMillis()/1000;
	    				mDbHelper.createTag(tag, ts, ts);
	    				fillTags(1);
	    			}	
		  }
	    	}); 
	    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int whichButton) {
	    	    dialog.cancel();
	    	   
	    	  }
	    	});
	    	alert.show();
		}
	    
	 public void sortList() {
		   
	        // The sort is applied whatever tab is active; status, the tag flags and the tab
	        // underlines are left unchanged.
	        CharSequence[] items = {"Last modified", "Oldest first", "Newest first", "Alphabetically", "Upcoming events", "One time events", "Daily events", "Weekly events", "Monthly events", "Yearly events", "Every x days", "Every x weeks"};

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Choose...");
	        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	        	
	            public void onClick(DialogInterface dialog, int item) {
	            	
	            	   // Menu positions map to fetchEvents codes out of order: positions 0 to 4 use
	            	   // 1 to 5, position 5 uses 11, positions 6 to 9 use 7 to 10, and positions
	            	   // 10 and 11 use 12 and 13. Code 6 is used by the History tab instead. Keep
	            	   // this table in step with the items array when reordering.
	            	   if(item==0) {
		                    fillData(1);
		                    dialog.cancel();  
	            	   }
	                if(item==1) {
	                	 fillData(2);
	             	    dialog.cancel();
	                }
	                if(item==2) {
	                	 fillData(3);
	             	    dialog.cancel();
	                }
	                if(item==3) {
	                	 fillData(4);
	             	    dialog.cancel();
	                }	
	                if(item==4) {
	                	 fillData(5);
	             	    dialog.cancel();
	                }	
	                if(item==5) {
	                	 fillData(11);
	             	    dialog.cancel();
	                }	
	                if(item==6) {
	                	 fillData(7);
	             	    dialog.cancel();
	                }	
	                if(item==7) {
	                	 fillData(8);
	             	    dialog.cancel();
	                }	
	                if(item==8) {
	                	 fillData(9);
	             	    dialog.cancel();
	                }	
	                if(item==9) {
	                	 fillData(10);
	             	    dialog.cancel();
	                }
	                if(item==10) {
	                	 fillData(12);
	             	    dialog.cancel();
	                }
	                if(item==11) {
	                	 fillData(13);
	             	    dialog.cancel();
	                }  
	            }
	        });
	        AlertDialog alert = builder.create();
			alert.show();
	        
	        
	 }
	 
	/**
	 * Uppercases the first character and every character that follows one that is not a letter or
	 * digit. Each replacement keeps the length, so the index stays valid. Examples: "my tag-list"
	 * gives "My Tag-List", "2nd day" gives "2nd Day", and an empty string is returned as is.
	 */
	public static String capitalizeFirstLetters(String s) {
		
        for (int i=0;  i < s.length(); i++ )
        {
        	if (i == 0) { 
        	     s = String.format("%s%s", 
        	                       Character.toUpperCase(s.charAt(0)), 
        	                       s.substring(1));
        	}

            if (!Character.isLetterOrDigit(s.charAt(i)))
            {
                // Skips a separator in the last position, where there is no next character to
                // capitalise.
                if (i+1 < s.length())
                {
                    s = String.format("%s%s%s", 
                                       s.subSequence(0, i+1),
                                       Character.toUpperCase(s.charAt(i+1)),
                                       s.substring(i+2));
                }
            }
        }
        return s;
	}
	 	
}

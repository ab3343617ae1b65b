/*
 * Wraps a SQLite database that holds two tables. The data table has one row per event, with its
 * title, summary, timestamps, reminder time, image, repeat mode and a single tag string. The tags
 * table has one row per tag name. A caller builds the adapter with a Context, calls open() before
 * any query or write, and calls close() when done. open() builds the helper, which creates or
 * upgrades the schema, and keeps the writable database in mDb for every other method. Writes
 * return a new row id or whether any row changed. Reads return Cursors that the caller must close,
 * except in methods that close their own cursor to return a number.
 */
package com.veldedex.app.daysuntil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("unused")
public class DBadapter {
    /**
     * Column names, shared with callers that read values out of the returned cursors through
     * getColumnIndexOrThrow.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_CREATED = "created";
    public static final String KEY_MODIFIED = "modified";
    public static final String KEY_REMINDER = "reminder";
    public static final String PRIOR_REMINDER = "prior_reminder";
    public static final String KEY_ROWID = "_id";
    public static final String IMAGE_URI = "image";
    public static final String KEY_REPEATING = "is_repeating";
    public static final String KEY_XAMOUNT = "xamount";
    /**
     * KEY_TAG is the name column of the tags table, while KEY_TAGS is the column of the data table
     * that holds one event's tag text, matched by plain equality in taggedEvents and getTagCount.
     */
    public static final String KEY_TAG = "tag";
    public static final String KEY_TAGS = "tags";
    public static final String LAST_ACCESS = "last_access";
    /**
     * Repeat mode and tag both default to the text 'default', and prior_reminder and xamount
     * default to 0, so a row inserted without a repeat mode is still picked up by fetchEvents(11).
     */
    private static final String DATABASE_CREATE =
        "create table data (_id integer primary key autoincrement, "
                + "title text not null, summary text not null, created long, modified long, reminder long, image text, prior_reminder long DEFAULT 0, is_repeating TEXT DEFAULT 'default', xamount long DEFAULT 0,tags TEXT DEFAULT 'default');";
    /**
     * Tag names, each with created and last_access long values; last_access is the only column
     * that updateTag changes.
     */
    private static final String TAGS_CREATE =
        "create table tags (_id integer primary key autoincrement, "
                + "tag text not null, created long, last_access long);";
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_TABLE = "data";
    private static final String TAGS_TABLE = "tags";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, while onCreate
     * runs only when no database file exists yet.
     */
    private static final int DATABASE_VERSION = 6;

    private DatabaseHelper mDbHelper;
    /**
     * Null until open() runs, and every query and write goes through it.
     */
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DATABASE_CREATE);
            db.execSQL(TAGS_CREATE);
        }

        /**
         * The steps are cumulative, so each if adds what its version brought in; e.g. oldVersion 4
         * skips the first two steps, adds xamount, then adds the tags column and creates the tags
         * table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE data ADD COLUMN prior_reminder long DEFAULT 0");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE data ADD COLUMN is_repeating TEXT DEFAULT 'default'");
            }
            if (oldVersion < 5) {
                // Any exception here is swallowed, so the upgrade goes on even if the column can't
                // be added.
                try{db.execSQL("ALTER TABLE data ADD COLUMN xamount long DEFAULT 0");}catch(Exception e){}
            }
            if (oldVersion < 6) {
                try{db.execSQL("ALTER TABLE data ADD COLUMN tags TEXT DEFAULT 'default'");
                db.execSQL(TAGS_CREATE);}catch(Exception e){}
            } else {
                db.execSQL("DROP TABLE IF EXISTS data");
                onCreate(db);
            }
        }
    }

    private final Context mCtx;

    public DBadapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Returns this so that construction and opening can be chained; getWritableDatabase throws if
     * the file can't be opened.
     */
    public DBadapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    /**
     * rowId is a long, so the concatenated where clause is a numeric comparison; returns true only
     * if a row was removed.
     */
    public boolean deleteEvent(long rowId) {

        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean deleteTag(long rowId) {

        return mDb.delete(TAGS_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
    /**
     * Returns the new _id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long createTag(String tag, long created, long last_access) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TAG, tag);
        initialValues.put(KEY_CREATED, created);
        initialValues.put(LAST_ACCESS, last_access);
        return mDb.insert(TAGS_TABLE, null, initialValues);
    }
    /**
     * Fills every column but _id and returns the new _id or -1 on failure; created is written only
     * here.
     */
    public long createEvent(String title, String summary, long created, long modified, long reminder, String image, long prior_reminder, String isrepeating, long xamount, String tags) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_SUMMARY, summary);
        initialValues.put(KEY_CREATED, created);
        initialValues.put(KEY_MODIFIED, modified);
        initialValues.put(KEY_REMINDER, reminder);
        initialValues.put(IMAGE_URI, image);
        initialValues.put(PRIOR_REMINDER, prior_reminder);
        initialValues.put(KEY_REPEATING, isrepeating);
        initialValues.put(KEY_XAMOUNT, xamount);
        initialValues.put(KEY_TAGS, tags);
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
    /**
     * Rewrites every editable column of one event but leaves created alone, so the creation-date
     * orders in fetchEvents don't shift when an event is edited.
     */
    public boolean updateEvent(long rowId, String title, String summary, long modified, long reminder, String image, long prior_reminder, String isrepeating, long xamount, String tags) {

        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_SUMMARY, summary);
        args.put(KEY_MODIFIED, modified);
        args.put(KEY_REMINDER, reminder);
        args.put(IMAGE_URI, image);
        args.put(PRIOR_REMINDER, prior_reminder);
        args.put(KEY_REPEATING, isrepeating);
        args.put(KEY_XAMOUNT, xamount);
        args.put(KEY_TAGS, tags);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    /**
     * This method and the next three each change a single column and leave the rest of the row as
     * it is, returning true only if the id matched a row.
     */
    public boolean updateReminder(long rowId, long reminder) {

        ContentValues args = new ContentValues();
        args.put(KEY_REMINDER, reminder);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean updateTag(long rowId, long access) {

        ContentValues args = new ContentValues();
        args.put(LAST_ACCESS, access);
        return mDb.update(TAGS_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean updatePriorReminder(long rowId, long reminder) {

        ContentValues args = new ContentValues();
        args.put(PRIOR_REMINDER, reminder);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean updateTimestamp(long rowId, long modified) {

        ContentValues args = new ContentValues();
        args.put(KEY_MODIFIED, modified);
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    /**
     * The switch has only a default branch, so t is ignored and tags always come back sorted by
     * name.
     */
    public Cursor fetchTags(int t) {
        Cursor mCursor = null;
        switch (t) {
        	
        	default:
            mCursor = mDb.query(TAGS_TABLE, new String[] {KEY_ROWID, KEY_TAG, KEY_CREATED, LAST_ACCESS},null, null, null, null, KEY_TAG+" ASC", null);
        }
        return mCursor;
    }
    /**
     * Picks a sort or filter by code: 1 and any unlisted value sort by modified, newest first; 2
     * and 3 sort by created, ascending and descending; 4 sorts by title ignoring case; 5 and 6
     * return reminders at or after, or at or before, now, soonest first; 7 to 13 filter on
     * substrings of the repeat mode.
     */
    public Cursor fetchEvents(int t) {
        Cursor mCursor = null;
        switch (t) {
        	case 1:
            mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                    null, null, null, null, KEY_MODIFIED+" DESC", null);
            break;
        	case 2:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        null, null, null, null, KEY_CREATED+" ASC", null);
                break;
        	case 3:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        null, null, null, null, KEY_CREATED+" DESC", null);
                break;
        	case 4:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        null, null, null, null, KEY_TITLE+" COLLATE NOCASE ", null);
                break;
        	case 5:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REMINDER+">="+System.currentTimeMillis(), null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 6:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REMINDER+"<="+System.currentTimeMillis(), null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	// LIKE substring match, so any repeat value containing daily anywhere is included; the
        	// same holds for the patterns below.
        	case 7:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%daily%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 8:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%weekly%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 9:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%monthly%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 10:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%yearly%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 11:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%default%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 12:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%xdays%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	case 13:
                mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                        KEY_REPEATING+" LIKE '%xweeks%'", null, null, null, KEY_REMINDER+" ASC", null);
                break;
        	default:
            mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                    null, null, null, null, KEY_MODIFIED+" DESC", null);
        }
        return mCursor;
    }

    /**
     * sqlEscapeString wraps the pattern in single quotes and doubles any quotes inside it; the
     * wildcards are added before escaping so they stay active, and a % or _ in k also acts as a
     * wildcard. E.g. k = bob's yields title LIKE '%bob''s%'.
     */
    public Cursor searchEvents(String k) {
        String escaped = DatabaseUtils.sqlEscapeString("%" + k + "%");
        String where = KEY_TITLE + " LIKE " + escaped;
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                where, null, null, null, KEY_REMINDER+" ASC", null);
        return mCursor;
    }
    /**
     * Exact match on the tag column, so an event tagged work is not found by wor.
     */
    public Cursor taggedEvents(String k) {
        String escaped = DatabaseUtils.sqlEscapeString(k);
        String where = KEY_TAGS + " = " + escaped;
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                where, null, null, null, KEY_REMINDER+" ASC", null);
        return mCursor;
    }
    /**
     * The cursor is moved to its first row before it is returned; if no tag has this id the cursor
     * is empty, so callers must check getCount before reading.
     */
    public Cursor fetchTag(long rowId) throws SQLException {

        Cursor mCursor = mDb.query(true, TAGS_TABLE, new String[] {KEY_ROWID, KEY_TAG, KEY_CREATED, LAST_ACCESS},
                    KEY_ROWID + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    public Cursor fetchEvent(long rowId) throws SQLException {

        Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_SUMMARY, KEY_CREATED, KEY_MODIFIED, KEY_REMINDER, IMAGE_URI, PRIOR_REMINDER, KEY_REPEATING, KEY_XAMOUNT, KEY_TAGS},
                    KEY_ROWID + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Returns the id that lies What rows away from the row whose id is Now, among ids up to MaxID
     * in ascending order, wrapping at either end. E.g. with ids 3, 5 and 9, Now 9 and What 1, the
     * move runs past the end, so the result is the first id, 3; Now 3 with What -1 gives 9.
     */
    public long getNextRecord(int What,long Now, long MaxID) {
    	long ID=0;
    	String w=KEY_ROWID+"<="+MaxID;
    	Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {
    			KEY_ROWID},
                w, null, null, null, KEY_ROWID+" ASC",null);
    	// If no id equals Now, the loop ends without a match and 0 is returned.
    	if (mCursor.moveToFirst()) {
    		do{
    		if (mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID)) == Now){
    			// move fails when the target falls outside the rows, which leaves the position at
    			// -1 or past the last row; the wrap jumps straight to the other end whatever the
    			// step size.
    			if (!mCursor.move(What)){
    				//We're at the begining or end of the cursor
    						if (mCursor.getPosition() == -1){
    							//hit the beginning replay from the last
    							mCursor.moveToLast();
    						}else{
    							//hit the end, replay from the first
    							mCursor.moveToFirst();
    						}
    	
    			}
    			ID=mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID));
    			break;
    			
    		}}while(mCursor.moveToNext());
    	}

    	mCursor.close();
    	return ID;
    }
    public void close() {
        mDbHelper.close();
    }
    /**
     * Reads SQLite's last inserted row id for this connection, e.g. the id from the latest
     * createEvent or createTag; -1 is returned only if the query yields no row.
     */
    public long getLastRow() {
    	String query = "SELECT LAST_INSERT_ROWID()";
       Cursor g = mDb.rawQuery(query, null);
       try {
       if (g.moveToNext()) {
          return g.getLong(0);
       } else {
          return -1;
       }
       } finally {
          g.close();
       }

     }
    /**
     * Counts rows in tags whose name equals tag exactly, with the value bound as a parameter
     * rather than spliced into the SQL; 0 means no tag by that name exists.
     */
    public int isTagged(String tag) {
    	String s = "SELECT COUNT(*) FROM tags WHERE tag=?";
        Cursor g = mDb.rawQuery(s,new String[]{tag});
        int cnt=0;
       if (g.moveToFirst()) {
          cnt = g.getInt(0);
       } else {
          cnt = g.getInt(0);
       }
       g.close();
       return cnt;

     }
    /**
     * Counts the events whose tag column equals tag exactly, binding the value as a parameter.
     */
    public int getTagCount(String tag) {
    	String s = "SELECT COUNT(*) FROM data WHERE tags=?";
    	Cursor g = mDb.rawQuery(s,new String[]{tag});
        int cnt=0;
       if (g.moveToFirst()) {
          cnt = g.getInt(0);
       } else {
          cnt = g.getInt(0);
       }
       g.close();
       return cnt;

     }

}

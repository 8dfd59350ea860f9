/*
 * Stores alarm settings in one SQLite table and rebuilds AlarmGetterSetters objects from its rows.
 * setAlarm inserts a row. The read methods run a query, parse each text column back into ints,
 * longs and booleans, and fill the object through its constructor and then its setters. The update
 * and delete methods change rows matched either by the row id or by the alarm_id column. Each
 * insert, query, update and delete method opens the database itself through getWritableDatabase,
 * so a caller only needs to construct the handler with a Context.
 */
package com.garviren.easyalarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper subclass that owns the schema; the framework drives onCreate and onUpgrade when
 * the database file is opened.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    AppPrefrences appPrefs;
    private static final String DATABASE_NAME = "alarm_clock_database";
    private static final String TABLE_ALARM = "table_alarm";
    private static final String KEY_ID = "id";
    private static final String KEY_ALARMOBJ = "alarmobj";
    private static final String KEY_ALARM_ID = "alarm_id";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_REPEAT_DAYS = "repeat_days";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_ALARM_VOLUME = "alarm_volume";
    private static final String KEY_VIBRATION = "vibration";
    private static final String KEY_FADE_IN = "fade_in";
    private static final String KEY_IS_ALARM_ACTIVATED = "is_alarm_activated";
    /**
     * The column this constant names is spelled snoon_duration in the table; every read and write
     * goes through the constant, so the two stay in step only as long as nothing hard-codes the
     * column name.
     */
    private static final String KEY_SNOOZE_DURATION = "snoon_duration";
    private static final String KEY_NOTE = "note";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file, and onCreate runs
     * only for a new file, so a changed CREATE_ALARM_TABLE reaches an existing install only if
     * this number is raised and onUpgrade alters the table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column except id is TEXT, so hours, volumes and flags written as numbers or booleans
     * come back as strings, which is why the read methods call Integer.parseInt and
     * Long.parseLong. id is INTEGER PRIMARY KEY, an alias of the SQLite rowid, so an insert that
     * leaves it out gets the next row id assigned.
     */
    private String CREATE_ALARM_TABLE = "CREATE TABLE " + TABLE_ALARM + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_ALARM_ID+" TEXT,"+ KEY_HOUR + " TEXT,"
            + KEY_MINUTE + " TEXT," + KEY_REPEAT_DAYS + " TEXT," + KEY_MUSIC + " TEXT,"
            + KEY_ALARM_VOLUME + " TEXT," + KEY_VIBRATION + " TEXT,"
            + KEY_FADE_IN + " TEXT," +KEY_IS_ALARM_ACTIVATED +" TEXT,"
            + KEY_SNOOZE_DURATION + " TEXT," + KEY_NOTE + " TEXT"+")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called once by SQLiteOpenHelper, when the database file does not exist yet.
        db.execSQL(CREATE_ALARM_TABLE);
    }

    /**
     * No cursor factory is passed; the file is opened or created only when a method first calls
     * getWritableDatabase.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Not reached while DATABASE_VERSION stays at 1, because the stored version then always equals
     * the requested one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Boolean columns are stored by SQLite as 1/0 in text form
    private static boolean parseStoredBoolean(String value) {
        // A null value gives false because both checks fail, and "true" in any letter case also
        // counts, so "1" and "TRUE" read as true while "0", "false" or other text read as false.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Leaves id out so SQLite assigns it, and the passed object is not given that id; it has to be
     * read back, for example through getAlarmById, before updateAlarm, which matches on id, can
     * reach the row.
     */
    public void setAlarm(AlarmGetterSetters alarm) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ALARM_ID,alarm.getAlarmId());
        values.put(KEY_HOUR, alarm.getHours());
        values.put(KEY_MINUTE, alarm.getMinute());
        values.put(KEY_REPEAT_DAYS, alarm.getRepeatDays());
        values.put(KEY_MUSIC, alarm.getMusic());
        values.put(KEY_ALARM_VOLUME, alarm.getAlarmVolume());
        values.put(KEY_VIBRATION, alarm.getVibration());
        values.put(KEY_FADE_IN, alarm.getFadeIn());
        values.put(KEY_IS_ALARM_ACTIVATED, alarm.getIsAlarmActivated());
        values.put(KEY_SNOOZE_DURATION, alarm.getSnoozeDuration());
        values.put(KEY_NOTE, alarm.getNote());
        // insert returns the new row id, or -1 if the insert failed; either way the value is only
        // logged.
        long id = db.insert(TABLE_ALARM, null, values);
        Log.e("Record Number is ",String.valueOf(id));
        db.close();
    }

    /**
     * Returns every row as an AlarmGetterSetters in the order the query yields them, or an empty
     * list when the table has no rows.
     */
    public List<AlarmGetterSetters> getAllAlarms() {
        List<AlarmGetterSetters> alarmList = new ArrayList<AlarmGetterSetters>();
        String SELECT_QUERY = "SELECT* FROM " + TABLE_ALARM;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        // The count check guards the do-while below, which reads the current row before advancing,
        // so an empty result never reaches the reads.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String _id =cursor.getString(cursor.getColumnIndex(KEY_ID));
                String alarmId =cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID));
                String  hour=cursor.getString(cursor.getColumnIndex(KEY_HOUR));
                String minute=cursor.getString(cursor.getColumnIndex(KEY_MINUTE));
                String repeatDays=cursor.getString(cursor.getColumnIndex(KEY_REPEAT_DAYS));
                String music=cursor.getString(cursor.getColumnIndex(KEY_MUSIC));
                String alarmVolume=cursor.getString(cursor.getColumnIndex(KEY_ALARM_VOLUME));
                boolean vibBool;
                // Here a flag column must hold integer text: "1" gives true and "0" gives false,
                // while text such as "true" makes Integer.parseInt throw NumberFormatException,
                // unlike the parseStoredBoolean path in getAlarmById.
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_VIBRATION)))>0)vibBool=true;
                else vibBool=false;
                boolean fadeIn;
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FADE_IN)))>0)fadeIn=true;
                else fadeIn=false;
                String snoozeDuration=cursor.getString(cursor.getColumnIndex(KEY_SNOOZE_DURATION));
                String note=cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                boolean isActivated=false;
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED)))>0)isActivated=true;

                // The constructor takes only the settings; alarm id, row id and activation flag
                // are applied afterwards through setters. A row whose hour, minute, volume, id or
                // alarm_id text is not numeric throws NumberFormatException here and ends the
                // whole list read.
                AlarmGetterSetters alarm=new AlarmGetterSetters(Integer.parseInt(hour),
                        Integer.parseInt(minute),
                        repeatDays,
                        music,
                        Integer.parseInt(alarmVolume),
                        vibBool,
                        fadeIn, snoozeDuration, note);
                alarm.setAlarmId(Long.parseLong(alarmId));
                alarm.setId(Integer.parseInt(_id));
                alarm.setIsAlarmActivated(isActivated);
                Log.e("all alarm value is ",isActivated+"");
                alarmList.add(alarm);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return alarmList;
    }

    /**
     * Same row mapping as getAllAlarms, limited to rows whose activation column equals 1.
     */
    public List<AlarmGetterSetters> getAllActivatedAlarms() {
        List<AlarmGetterSetters> alarmList = new ArrayList<AlarmGetterSetters>();
        // Because is_alarm_activated has TEXT affinity, SQLite compares the literal 1 as the text
        // '1', so rows storing "1" match and rows storing "0" or "true" do not.
        String SELECT_QUERY = "SELECT* FROM " + TABLE_ALARM +" where is_alarm_activated=1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String _id =cursor.getString(cursor.getColumnIndex(KEY_ID));
                String alarmId =cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID));
                String  hour=cursor.getString(cursor.getColumnIndex(KEY_HOUR));
                String minute=cursor.getString(cursor.getColumnIndex(KEY_MINUTE));
                String repeatDays=cursor.getString(cursor.getColumnIndex(KEY_REPEAT_DAYS));
                String music=cursor.getString(cursor.getColumnIndex(KEY_MUSIC));
                String alarmVolume=cursor.getString(cursor.getColumnIndex(KEY_ALARM_VOLUME));
                boolean vibBool;
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_VIBRATION)))>0)vibBool=true;
                else vibBool=false;
                boolean fadeIn;
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FADE_IN)))>0)fadeIn=true;
                else fadeIn=false;
                String snoozeDuration=cursor.getString(cursor.getColumnIndex(KEY_SNOOZE_DURATION));
                String note=cursor.getString(cursor.getColumnIndex(KEY_NOTE));
                boolean isActivated=false;
                if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED)))>0)isActivated=true;

                AlarmGetterSetters alarm=new AlarmGetterSetters(Integer.parseInt(hour),
                        Integer.parseInt(minute),
                        repeatDays,
                        music,
                        Integer.parseInt(alarmVolume),
                        vibBool,
                        fadeIn, snoozeDuration, note);
                alarm.setAlarmId(Long.parseLong(alarmId));
                alarm.setId(Integer.parseInt(_id));
                alarm.setIsAlarmActivated(isActivated);
                Log.e("all alarm value is ",isActivated+"");
                alarmList.add(alarm);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return alarmList;
    }


    /**
     * Looks up by the alarm_id column, passed as a bound argument, and returns the first matching
     * row, or null when no row matches.
     */
    public AlarmGetterSetters getAlarmById(String _alarmId) {
        String SELECT_QUERY = "SELECT* FROM " + TABLE_ALARM+" where alarm_id=?";
        AlarmGetterSetters alarm=null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY,new String[] {_alarmId});
        if(cursor!= null && cursor.getCount()>0) {
            cursor.moveToFirst();
            String _id =cursor.getString(cursor.getColumnIndex(KEY_ID));
            String alarmId =cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID));
            String  hour=cursor.getString(cursor.getColumnIndex(KEY_HOUR));
            String minute=cursor.getString(cursor.getColumnIndex(KEY_MINUTE));
            String repeatDays=cursor.getString(cursor.getColumnIndex(KEY_REPEAT_DAYS));
            String music=cursor.getString(cursor.getColumnIndex(KEY_MUSIC));
            String alarmVolume=cursor.getString(cursor.getColumnIndex(KEY_ALARM_VOLUME));
            String vibration=cursor.getString(cursor.getColumnIndex(KEY_VIBRATION));
            String fadeIn=cursor.getString(cursor.getColumnIndex(KEY_FADE_IN));
            String snoozeDuration=cursor.getString(cursor.getColumnIndex(KEY_SNOOZE_DURATION));
            String note=cursor.getString(cursor.getColumnIndex(KEY_NOTE));
            String isActivatedString=cursor.getString(cursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED));

            // Unlike the list methods, the flags go through parseStoredBoolean, so "1", "true" and
            // null are all read without throwing.
            alarm=new AlarmGetterSetters(Integer.parseInt(hour),
                        Integer.parseInt(minute),
                        repeatDays,
                        music,
                        Integer.parseInt(alarmVolume) ,
                        parseStoredBoolean(vibration),
                        parseStoredBoolean(fadeIn), snoozeDuration, note);
                alarm.setAlarmId(Long.parseLong(alarmId));
                alarm.setId(Integer.parseInt(_id));
                alarm.setIsAlarmActivated(parseStoredBoolean(isActivatedString));
                Log.e("single alarm value is ",isActivatedString);

            }
            cursor.close();
            db.close();

        return alarm;
    }

    /**
     * Returns the first alarm set for the given time, or null. The ints are joined into the SQL
     * text, and since hour and minute are TEXT columns SQLite compares them as text, so hrs 7
     * matches a stored "7" but not "07".
     */
    public AlarmGetterSetters getAlarmObj(int hrs,int min) {
        String SELECT_QUERY = "SELECT* FROM " + TABLE_ALARM+" where hour="+hrs+" AND "+"minute="+min;
        AlarmGetterSetters alarm=null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY,null);
        if(cursor!= null && cursor.getCount()>0) {
            cursor.moveToFirst();
            String _id =cursor.getString(cursor.getColumnIndex(KEY_ID));
            String alarmId =cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID));
            String  hour=cursor.getString(cursor.getColumnIndex(KEY_HOUR));
            String minute=cursor.getString(cursor.getColumnIndex(KEY_MINUTE));
            String repeatDays=cursor.getString(cursor.getColumnIndex(KEY_REPEAT_DAYS));
            String music=cursor.getString(cursor.getColumnIndex(KEY_MUSIC));
            String alarmVolume=cursor.getString(cursor.getColumnIndex(KEY_ALARM_VOLUME));
            boolean vibBool;
            if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_VIBRATION)))>0)vibBool=true;
            else vibBool=false;
            boolean fadeIn;
            // Same rule as vibration: integer text only, and any value above 0 means true.
            fadeIn = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_FADE_IN))) > 0;
            String snoozeDuration=cursor.getString(cursor.getColumnIndex(KEY_SNOOZE_DURATION));
            String note=cursor.getString(cursor.getColumnIndex(KEY_NOTE));
            String isActivatedString=cursor.getString(cursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED));

            alarm=new AlarmGetterSetters(Integer.parseInt(hour),
                    Integer.parseInt(minute),
                    repeatDays,
                    music,
                    Integer.parseInt(alarmVolume) ,
                    vibBool,
                    fadeIn, snoozeDuration, note);
            alarm.setAlarmId(Long.parseLong(alarmId));
            alarm.setId(Integer.parseInt(_id));
            // The activation flag, by contrast, uses parseStoredBoolean, so "true" is accepted
            // here even though the two flags above must be integers.
            alarm.setIsAlarmActivated(parseStoredBoolean(isActivatedString));
            Log.e("single alarm value is ",isActivatedString);

        }
        cursor.close();
        db.close();

        return alarm;
    }


    /**
     * Returns only the activation flag of the first row with this alarm_id. The result is false
     * both when the stored value is not true-like and when no row exists, so callers cannot tell
     * the two cases apart.
     */
    public boolean getAlarmStatusById(String _alarmId) {
        String SELECT_QUERY = "SELECT* FROM " + TABLE_ALARM+" where alarm_id=?";
        AlarmGetterSetters alarm;

        boolean isActivated=false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(SELECT_QUERY,new String[] {_alarmId});
        if(cursor!= null && cursor.getCount()>0) {
            cursor.moveToFirst();
            String _id =cursor.getString(cursor.getColumnIndex(KEY_ID));
            String alarmId =cursor.getString(cursor.getColumnIndex(KEY_ALARM_ID));
            String  hour=cursor.getString(cursor.getColumnIndex(KEY_HOUR));
            String minute=cursor.getString(cursor.getColumnIndex(KEY_MINUTE));
            String repeatDays=cursor.getString(cursor.getColumnIndex(KEY_REPEAT_DAYS));
            String music=cursor.getString(cursor.getColumnIndex(KEY_MUSIC));
            String alarmVolume=cursor.getString(cursor.getColumnIndex(KEY_ALARM_VOLUME));
            String vibration=cursor.getString(cursor.getColumnIndex(KEY_VIBRATION));
            String fadeIn=cursor.getString(cursor.getColumnIndex(KEY_FADE_IN));
            String snoozeDuration=cursor.getString(cursor.getColumnIndex(KEY_SNOOZE_DURATION));
            String note=cursor.getString(cursor.getColumnIndex(KEY_NOTE));
            String isActivatedString=cursor.getString(cursor.getColumnIndex(KEY_IS_ALARM_ACTIVATED));

             alarm=new AlarmGetterSetters(Integer.parseInt(hour),
                    Integer.parseInt(minute),
                    repeatDays,
                    music,
                    Integer.parseInt(alarmVolume) ,
                    parseStoredBoolean(vibration),
                    parseStoredBoolean(fadeIn), snoozeDuration, note);
            alarm.setAlarmId(Long.parseLong(alarmId));
            alarm.setId(Integer.parseInt(_id));
            alarm.setIsAlarmActivated(parseStoredBoolean(isActivatedString));
            Log.e("single alarm value is ", isActivatedString);
            isActivated=parseStoredBoolean(isActivatedString);

        }
        cursor.close();
        db.close();

        return isActivated;
    }

    /**
     * Changes only the activation column, and does so in every row whose alarm_id equals the
     * argument. The Boolean is stored in the same 1/0 form that getAllActivatedAlarms filters on.
     */
    public void updateAlarmActivationById(long _alarmId,boolean IsAlarmActivated){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_ALARM_ACTIVATED,IsAlarmActivated);
        // update returns the number of rows changed: 0 when no row has this alarm_id, and more
        // than 1 if several rows share it.
        int id = db.update(TABLE_ALARM,values,KEY_ALARM_ID+"=?", new String[] {String.valueOf(_alarmId)});

        Log.e("updated record is",String.valueOf(id));

    }




    /**
     * Rewrites every column, alarm_id included, of the row whose id equals alarm.getId(). The
     * object must therefore carry the row id set by the read methods; if no row has that id,
     * nothing changes and the logged count is 0.
     */
    public void updateAlarm(AlarmGetterSetters alarm){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ALARM_ID,alarm.getAlarmId());
        values.put(KEY_HOUR, alarm.getHours());
        values.put(KEY_MINUTE, alarm.getMinute());
        values.put(KEY_REPEAT_DAYS, alarm.getRepeatDays());
        values.put(KEY_MUSIC, alarm.getMusic());
        values.put(KEY_ALARM_VOLUME, alarm.getAlarmVolume());
        values.put(KEY_VIBRATION, alarm.getVibration());
        values.put(KEY_FADE_IN, alarm.getFadeIn());
        values.put(KEY_SNOOZE_DURATION, alarm.getSnoozeDuration());
        values.put(KEY_NOTE, alarm.getNote());
        values.put(KEY_IS_ALARM_ACTIVATED,alarm.getIsAlarmActivated() );
        int id = db.update(TABLE_ALARM,values,KEY_ID+"=?", new String[] {String.valueOf(alarm.getId())});
        Log.e("alarm is updated",""+id);
    }

    /**
     * Matches on alarm_id, not on the row id, so it removes every row sharing that alarm_id and
     * logs how many were deleted.
     */
    public void deleteAlarm(long alarmId){
        SQLiteDatabase db = this.getWritableDatabase();
        int id = db.delete(TABLE_ALARM, KEY_ALARM_ID+"=?", new String[] {String.valueOf(alarmId)});
        Log.e("record number deleted is ",""+id);
        db.close();
    }

}

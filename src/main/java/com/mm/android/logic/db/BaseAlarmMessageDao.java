/*
 * Holds the shared save, delete and query logic for one alarm table, chosen by table name. A
 * subclass supplies the object to fill (newAlarm) and maps its extra columns in putColumns and
 * readColumns. The base calls both only after it has handled the common columns.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored alarms of one kind, keyed by alarm id, in a table whose columns are those of
 * BaseAlarmMessage plus the kind's own (putColumns, readColumns).
 */
abstract class BaseAlarmMessageDao<T extends BaseAlarmMessage> {

    private final String table;

    BaseAlarmMessageDao(String table) {
        this.table = table;
    }

    /**
     * Called once per row in query, so every row gets a new object of the subclass's type.
     */
    abstract T newAlarm();

    /**
     * Empty by default, for a table with no extra columns.
     */
    void putColumns(T alarm, ContentValues values) {
    }

    void readColumns(Cursor cursor, T alarm) {
    }

    SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the alarms; an alarm already stored under the same id is replaced.
     */
    public void saveAlarms(List<T> alarms) {
        SQLiteDatabase db = db();
        // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls all of them back. An empty list commits nothing.
        db.beginTransaction();
        try {
            for (T alarm : alarms) {
                ContentValues values = new ContentValues();
                values.put("id", alarm.getAlarmMessageId());
                values.put("device_id", alarm.getAlarmDeviceId());
                values.put("device_name", alarm.getAlarmDeviceName());
                values.put("alarm_type", alarm.getAlarmType());
                values.put("alarm_time", alarm.getAlarmTime());
                values.put("has_linkage", alarm.getHasLinkage());
                putColumns(alarm, values);
                // Replacing on the id primary key keeps one row per alarm id.
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteByIds(List<Long> ids) {
        SQLiteDatabase db = db();
        // Each id is a separate delete outside any transaction, so a throw part way leaves the
        // earlier ids deleted; ids that are not stored are skipped.
        for (Long id : ids) {
            db.delete(table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * The matching stored alarms, largest id first, at most limit (null: all) of them.
     */
    List<T> query(String where, String[] args, String limit) {
        List<T> alarms = new ArrayList<>();
        // id DESC puts the largest id first. limit is SQLite's LIMIT text, such as "1", and null
        // means no limit.
        Cursor cursor = db().query(table, null, where, args, null, null, "id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                T alarm = newAlarm();
                alarm.setAlarmMessageId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                alarm.setAlarmDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
                alarm.setAlarmDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("device_name")));
                alarm.setAlarmType(cursor.getString(cursor.getColumnIndexOrThrow("alarm_type")));
                alarm.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow("alarm_time")));
                alarm.setHasLinkage(cursor.getInt(cursor.getColumnIndexOrThrow("has_linkage")));
                // Subclass columns are read after the common ones, onto the same object.
                readColumns(cursor, alarm);
                alarms.add(alarm);
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }
}

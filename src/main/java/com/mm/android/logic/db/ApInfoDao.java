/*
 * Saves, reads and updates rows of the ap_info table, one row per accessory, keyed by gateway
 * serial and accessory serial. Every call opens the shared writable database. Both reads go
 * through query, which maps each matching row to a new ApInfo.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessories of the stored gateways.
 */
public class ApInfoDao {

    private static final ApInfoDao INSTANCE = new ApInfoDao();

    public static ApInfoDao getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the accessory, replacing a stored one with the same gateway and serial.
     */
    public void addApInfo(ApInfo apInfo) {
        ContentValues values = new ContentValues();
        values.put("parent_sn", apInfo.getParentSn());
        values.put("ap_sn", apInfo.getApSn());
        values.put("ap_name", apInfo.getApName());
        values.put("ap_type", apInfo.getApType());
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so ap_state, which is not
        // among these values, goes back to null when an accessory is stored again.
        db().insertWithOnConflict(DBHelper.TABLE_AP_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored accessory of the gateway.
     */
    public List<ApInfo> getApInfos(String parentSn) {
        // Rows come in whatever order SQLite returns, since no ordering is given.
        return query("parent_sn = ?", new String[]{parentSn});
    }

    /**
     * null when that accessory is not stored.
     */
    public ApInfo getApInfo(String parentSn, String apSn) {
        List<ApInfo> apInfos = query("parent_sn = ? AND ap_sn = ?", new String[]{parentSn, apSn});
        // The primary key allows at most one row, so the first row is the only one.
        return apInfos.isEmpty() ? null : apInfos.get(0);
    }

    /**
     * Stores the accessory's state, e.g. "on" or "off" for an alarm bell.
     */
    public void updateApState(String parentSn, String apSn, String state) {
        ContentValues values = new ContentValues();
        values.put("ap_state", state);
        // Changes an existing row only; for an accessory that is not stored, nothing happens.
        db().update(DBHelper.TABLE_AP_INFO, values, "parent_sn = ? AND ap_sn = ?", new String[]{parentSn, apSn});
    }

    private List<ApInfo> query(String where, String[] args) {
        List<ApInfo> apInfos = new ArrayList<>();
        // Null columns asks for every column; the cursor is closed in finally even if a column
        // lookup throws.
        Cursor cursor = db().query(DBHelper.TABLE_AP_INFO, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ApInfo apInfo = new ApInfo();
                apInfo.setParentSn(cursor.getString(cursor.getColumnIndexOrThrow("parent_sn")));
                apInfo.setApSn(cursor.getString(cursor.getColumnIndexOrThrow("ap_sn")));
                apInfo.setApName(cursor.getString(cursor.getColumnIndexOrThrow("ap_name")));
                apInfo.setApType(cursor.getString(cursor.getColumnIndexOrThrow("ap_type")));
                apInfos.add(apInfo);
            }
        } finally {
            cursor.close();
        }
        return apInfos;
    }
}

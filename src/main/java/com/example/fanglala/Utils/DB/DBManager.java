/*
 * Wraps one SQLite table of messages. The constructor opens fanglala.db at schema version 1,
 * creates the table on first use, and keeps the writable handle until close. Callers insert
 * messages by their server id, read the unread count, list the messages and mark them all read.
 */
package com.example.fanglala.Utils.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages pulled from the server, kept on the device with a read flag (0 unread, 1 read).
 */
public class DBManager {
    private static final String TABLE = "message";
    private SQLiteDatabase db;

    public DBManager(Context context) {
        db = new SQLiteOpenHelper(context, "fanglala.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // msgId is the primary key, and that is what makes a repeated insert of the same
                // message collide.
                db.execSQL("CREATE TABLE " + TABLE + " (msgId INTEGER PRIMARY KEY, userId INTEGER, content TEXT, time TEXT, msgType TEXT, isRead INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** A message already held keeps its read flag. */
    public void insertMessage(int msgId, int userId, String content, String time, String msgType, int isRead) {
        ContentValues values = new ContentValues();
        values.put("msgId", msgId);
        values.put("userId", userId);
        values.put("content", content);
        values.put("time", time);
        values.put("msgType", msgType);
        values.put("isRead", isRead);
        // With CONFLICT_IGNORE, a message that is pulled again is dropped. If message 7 has been
        // read, a second insert leaves isRead at 1, and its content and time aren't refreshed
        // either.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int getUnreadCount() {
        // COUNT(*) always returns one row, so moveToFirst succeeds even on an empty table, giving
        // 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE isRead = ?", new String[]{"0"});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /** All messages, newest first, each as {content, time}. */
    public List<String[]> getMessages() {
        List<String[]> messages = new ArrayList<>();
        // Sorted by msgId, so "newest" means the highest server id, not the latest time text.
        Cursor cursor = db.rawQuery("SELECT content, time FROM " + TABLE + " ORDER BY msgId DESC", null);
        while (cursor.moveToNext()) {
            messages.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        return messages;
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Only rows that are still 0 are changed.
        db.update(TABLE, values, "isRead = ?", new String[]{"0"});
    }

    public void close() {
        // The handle can't be used after this; a new DBManager opens the database again.
        db.close();
    }
}

/*
 * Opens talvolio.db at version 1, creating it on first use, and keeps one writable handle in db.
 */
package org.talvolio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the access codes saved for private channels.
 */
public class DbHelper {
	public SQLiteOpenHelper openHelper;
	public SQLiteDatabase db;

	public DbHelper(Context context) {
		openHelper = new SQLiteOpenHelper(context, "talvolio.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// chid is unique, so each channel keeps at most one saved code, and a second plain
				// insert for the same chid fails.
				db.execSQL("create table access_code (chid integer unique, ac text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opened in the constructor, so creating a DbHelper opens the database on the calling
		// thread.
		db = openHelper.getWritableDatabase();
	}
}

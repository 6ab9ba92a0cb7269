/*
 * Keeps favourites in one SQLite table that is opened for writing at construction and held until
 * close(). insert adds a row, isFav looks for a (func, link) pair, and selectAll returns every row
 * flattened into one list. OpenHelper creates the table when the database file is first made.
 */
package com.dalbera.dalbera;

import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the favourites, in SQLite: one row a favourite (id, func, title, description, link)
public class DataHelper {

	private static final String DATABASE_NAME = "dalbera.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "favs";

	/**
	 * Opened once in the constructor and used by every method, so none of them may be called after
	 * close().
	 */
	private SQLiteDatabase db;

	public DataHelper(Context context) {
		db = new OpenHelper(context).getWritableDatabase();
	}

	public void insert(String func, String title, String description, String link) {
		// No duplicate check is made here, so inserting the same func and link twice stores two
		// rows; callers that want one row per favourite must ask isFav first.
		db.execSQL("INSERT INTO " + TABLE_NAME + " (func, title, description, link) VALUES (?, ?, ?, ?)",
				new Object[] { func, title, description, link });
	}

	/**
	 * Matches on func and link only, so title and description play no part in what counts as the
	 * same favourite.
	 */
	public boolean isFav(String func, String link) {
		Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_NAME + " WHERE func = ? AND link = ?",
				new String[] { func, link });
		// moveToFirst is false when no row matched, and that is the answer; the cursor is closed
		// before returning.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public ArrayList<String> selectAll() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT id, func, title, description, link FROM " + TABLE_NAME + " ORDER BY id", null);
		while (cursor.moveToNext()) {
			// Each row becomes five strings in column order, so row n's id is at index 5n and its
			// link at 5n + 4. An empty table gives an empty list.
			for (int i = 0; i < 5; i++) list.add(cursor.getString(i));
		}
		cursor.close();
		return list;
	}

	public void close() {
		db.close();
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, func TEXT, title TEXT, description TEXT, link TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

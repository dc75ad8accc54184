/*
 * Generic SQLite access where each subclass covers one table: it passes the table name and column
 * list and supplies cursorToObject and objectToValues, and this class runs the shared reads,
 * inserts, updates and deletes through them. Each instance opens the database through its own
 * DatabaseHelper and keeps a Jackson ObjectMapper that subclasses use for JSON columns. Dates are
 * stored as text in day/month/year form.
 */
package com.renrefen.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renrefen.core.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/*
 * Base DAO for the local database.
 */
public abstract class BaseDAO<T> {

	public static final String ID = "_id";

	/**
	 * Shared by every DAO; parseDate and formatDate both use this pattern, which keeps no time of
	 * day.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy");

	private DatabaseHelper mDbHelper;
	private Context mContext;
	private ObjectMapper mObjectMapper;

	private String TABLE;
	/**
	 * Column list passed to every query, so cursorToObject can look up any of these names.
	 */
	public String[] FIELDS;

	public BaseDAO(String table, String[] fields, Context context) {
		this.TABLE = table;
		this.FIELDS = fields;
		this.mContext = context;
		this.mDbHelper = new DatabaseHelper(mContext);
		this.mObjectMapper = new ObjectMapper();
	}

	/**
	 * Returns null instead of throwing when the text can't be parsed, null input included.
	 */
	public Date parseDate(String strDate) {
		Date date = null;
		try {
			date = dateFormat.parse(strDate);
		} catch (Exception ex) {
		}
		return date;
	}

	public String formatDate(Date date) {
		return date != null ? dateFormat.format(date) : null;
	}

	public SQLiteDatabase getDatabase() {
		return mDbHelper.getDatabase();
	}

	/**
	 * Builds the WHERE from the numeric id and maps only the first row; returns null when no row
	 * has that id.
	 */
	public T getById(long id) {
		SQLiteDatabase db = getDatabase();
		String WHERE = ID + "=" + id;
		Cursor cursor = db.query(TABLE, FIELDS, WHERE, null, null, null, null);

		T result = null;
		if (cursor.moveToFirst()) {
			result = cursorToObject(cursor);
		}
		cursor.close();

		return result;
	}

	/**
	 * Returns an empty list for an empty table.
	 */
	public List<T> getAll() {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.query(TABLE, FIELDS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursorToObject(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Runs inside a transaction; insertOrThrow makes a failed write raise, which is logged and
	 * leaves the result null, while success returns the new row id.
	 */
	public Long insert(T obj) {
		Long id = null;
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			id = db.insertOrThrow(TABLE, null, objectToValues(obj));
			db.setTransactionSuccessful(); // This commits the transaction if
											// there were no exceptions
		} catch (Exception ex) {
			Log.d(Constants.LOGTAG, ex.getMessage(), ex);
		} finally {
			db.endTransaction();
		}

		return id;
	}

	/**
	 * Runs without a transaction and reports nothing; an id with no row updates nothing.
	 */
	public void update(long id, T obj) {
		SQLiteDatabase db = getDatabase();
		db.update(TABLE, objectToValues(obj), ID + "=" + id, null);
	}

	public void deleteAll() {
		SQLiteDatabase db = getDatabase();
		db.delete(TABLE, null, null);
	}

	public void deleteById(long id) {
		SQLiteDatabase db = getDatabase();
		String WHERE = ID + "=" + id;
		db.delete(TABLE, WHERE, null);
	}

	public ObjectMapper getObjectMapper() {
		return mObjectMapper;
	}

	/**
	 * Subclasses map the row the cursor is on to one object.
	 */
	protected abstract T cursorToObject(Cursor cursor);

	protected abstract ContentValues objectToValues(T t);

}

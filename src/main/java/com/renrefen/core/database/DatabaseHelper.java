/*
 * Creates and versions the local SQLite database: onCreate builds the jobs, job profiles, files
 * and proposals tables, and onUpgrade drops all four and rebuilds them. getDatabase opens the
 * database for writing, which runs those callbacks when needed.
 */
package com.renrefen.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Used to create database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	private Context mContext;

	public DatabaseHelper(Context context) {
		// Database name and schema version; raising the version sends existing installs through
		// onUpgrade, which deletes all stored rows.
		super(context, "ubitdb", null, 18);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//JOBS
		db.execSQL("CREATE TABLE JOBS(_id INTEGER PRIMARY KEY," +
				"summary TEXT," +
				"description TEXT," +
				"company_id INTEGER,"+
				"salary INTEGER," +
				"active INTEGER," +
				"duedate TEXT," +
				"startdate TEXT," +
				"location_json TEXT," +
				"position_json TEXT,"+
				"timestamp INTEGER,"+
				"skills_json TEXT," +
				"pictures_json TEXT);");
		
		//JOB_PROFILES
		db.execSQL("CREATE TABLE JOB_PROFILES(_id INTEGER PRIMARY KEY,"
				+ "job_id INTEGER,"
				+ "profile_id INTEGER,"
				+ "unread INTEGER,"
				+ "profile_json TEXT);");
				
		//FILES
		db.execSQL(FileUploadDao.CREATE);

		//PROPOSALS
		db.execSQL(ProposalsDao.CREATE);
	}

	/**
	 * Keeps no data across versions: each table is dropped, then onCreate recreates it empty. The
	 * names dropped here must match the tables onCreate creates.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS JOBS");
		db.execSQL("DROP TABLE IF EXISTS " + JobProfilesDao.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + FileUploadDao.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ProposalsDao.TABLE);
		onCreate(db);
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

}

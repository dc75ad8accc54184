/*
 * Stores the profiles linked to each job in JOB_PROFILES, keeping the whole profile as JSON next
 * to its ids and an unread flag. Lookups by job, by job and profile, and an unread count run
 * direct queries, while cursorToObject and objectToValues convert rows through the ObjectMapper
 * inherited from BaseDAO.
 */
package com.renrefen.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrefen.core.models.JobProfile;
import com.renrefen.core.models.Profile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * DAO for job profiles.
 */
public class JobProfilesDao extends BaseDAO<JobProfile> {

	public static final String TABLE = "JOB_PROFILES";

	public static final String JOB_ID = "job_id";
	public static final String PROFILE_ID = "profile_id";
	public static final String PROFILE_JSON = "profile_json";
	public static final String JOB_UNREAD = "unread";

	/**
	 * Same schema as the JOB_PROFILES table that DatabaseHelper.onCreate creates with its own
	 * statement, so both must change together.
	 */
	public static final String CREATE = "CREATE TABLE JOB_PROFILES(_id INTEGER PRIMARY KEY,"
			+ "job_id INTEGER,"
			+ "profile_id INTEGER,"
			+ "unread INTEGER,"
			+ "profile_json TEXT);";

	public JobProfilesDao(Context context) {
		super(TABLE, new String[] { ID, JOB_ID, PROFILE_ID, JOB_UNREAD,
				PROFILE_JSON }, context);
	}

	/**
	 * Returns an empty list when the job has no profiles.
	 */
	public List<JobProfile> getByJobId(long id) {
		List<JobProfile> list = new ArrayList<JobProfile>();

		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.query(TABLE, FIELDS, JOB_ID + "=" + id, null, null, null,
				null);
		while (cursor.moveToNext()) {
			list.add(cursorToObject(cursor));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns the first row matching both ids, or null when none does.
	 */
	public JobProfile getJobProfile(long jobId, long profileId) {
		JobProfile ret = null;

		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.query(TABLE, FIELDS, JOB_ID + "=" + jobId + " and " +PROFILE_ID + "="+profileId, null, null, null,
				null);
		if (cursor.moveToFirst()){
            ret = cursorToObject(cursor);
        }
		
		cursor.close();
		return ret;
	}
	
	/**
	 * count(*) always yields one row, so moveToFirst succeeds and a job with no unread profiles
	 * gives 0.
	 */
	public int getUnreadCount(long jobId){
		 SQLiteDatabase db = getDatabase();
	     Cursor cursor = db.rawQuery(
	    		 "select count(*) from "+JobProfilesDao.TABLE+" where "+JobProfilesDao.JOB_UNREAD+"=" +
	    		 "'1' and "+JobProfilesDao.JOB_ID+"="+"'"+jobId+"'", null);
	     cursor.moveToFirst();
	     int count = cursor.getInt(0);
	     cursor.close();
	     return count;
	}

	@Override
	protected JobProfile cursorToObject(Cursor c) {
		JobProfile jobProfile = new JobProfile();
		jobProfile.setId(c.getLong(c.getColumnIndex(ID)));
		jobProfile.setJobId(c.getLong(c.getColumnIndex(JOB_ID)));
		// The flag is stored as 1 or 0; any other value reads as false.
		jobProfile.setUnread(c.getInt(c.getColumnIndex(JOB_UNREAD)) == 1);

		// The profile comes only from the JSON column; profile_id isn't read back. A null column,
		// or JSON that fails to parse, leaves the profile null, the latter after printing the
		// stack trace.
		String json = c.getString(c.getColumnIndex(PROFILE_JSON));
		if (json != null) {
			try {
				jobProfile.setProfile(getObjectMapper().readValue(json,
						Profile.class));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return jobProfile;
	}

	@Override
	protected ContentValues objectToValues(JobProfile jobProfile) {
		ContentValues values = new ContentValues();
		values.put(ID, jobProfile.getId());
		values.put(JOB_ID, jobProfile.getJobId());
		// Requires a non-null profile, since its id is read here for the profile_id column.
		values.put(PROFILE_ID, jobProfile.getProfile().getId());
		values.put(JOB_UNREAD, jobProfile.isUnread() ? 1 : 0);

		// If serialization fails the JSON column is left out of the values and the stack trace is
		// printed.
		try {
			values.put(PROFILE_JSON,
					getObjectMapper().writeValueAsString(jobProfile.getProfile()));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return values;
	}
	
	/**
	 * Passes the job id as a bound argument rather than building it into the WHERE text.
	 */
	public void deleteJobProfilesByJob(long jobId) {
		SQLiteDatabase db = getDatabase();
		db.delete(TABLE, JOB_ID + "=?", new String[] { String.valueOf(jobId) });
		
	}

}

/*
 * Persists proposals as rows that carry, besides their own state, sync state and timestamp, a copy
 * of the job's summary, description, salary, active flag, dates and pictures. BaseDAO drives reads
 * and writes through the cursorToObject and objectToValues overrides. getActive is the one extra
 * query: it filters on the copied job_active column in SQL, rather than in memory as
 * JobsDao.getJobs does.
 */
package com.renrefen.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrefen.core.models.Company;
import com.renrefen.core.models.Location;
import com.renrefen.core.models.Position;
import com.renrefen.core.models.Proposal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores Proposal rows in the PROPOSALS table. Job fields are copied into job_* columns, so
 * cursorToObject rebuilds a proposal from this row alone. Position, location, company and job
 * pictures are kept as JSON text.
 */
public class ProposalsDao extends BaseDAO<Proposal> {

    public static final String TABLE = "PROPOSALS";

    /**
     * STATE and SYNC_STATE hold the proposal's integer codes exactly as the model returns them;
     * this class attaches no meaning to their values.
     */
    public static final String STATE = "state";
    public static final String SYNC_STATE = "sync_state";
    public static final String TIMESTAMP = "timestamp";

    /**
     * job_id is a plain INTEGER here, with no foreign key to the JOBS table.
     */
    public static final String JOB_ID = "job_id";
    public static final String JOB_SUMMARY = "job_summary";
    public static final String JOB_DESCRIPTION = "job_description";
    public static final String JOB_SALARY = "job_salary";
    public static final String JOB_ACTIVE = "job_active";
    public static final String JOB_START_DATE = "job_start_date";
    public static final String JOB_DUE_DATE = "job_due_date";
    public static final String JOB_PICS_JSON = "job_pics_json";
    public static final String LOCATION_JSON = "location_json";
    public static final String POSITION_JSON = "position_json";
    public static final String COMPANY_JSON = "company_json";


    /**
     * Unlike JobsDao, this table has no skills or company_id column; the company is stored whole
     * as COMPANY_JSON.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + "("
                                        + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                                        + STATE + " INTEGER,"
                                        + SYNC_STATE + " INTEGER,"
                                        + TIMESTAMP +  " INTEGER,"
                                        + JOB_ID+ " INTEGER,"
                                        + JOB_SUMMARY + " TEXT,"
                                        + JOB_DESCRIPTION + " TEXT,"
                                        + JOB_SALARY + " INTEGER,"
                                        + JOB_ACTIVE + " INTEGER,"
                                        + JOB_START_DATE + " TEXT,"
                                        + JOB_DUE_DATE + " TEXT,"
                                        + JOB_PICS_JSON + " TEXT,"
                                        + LOCATION_JSON + " TEXT,"
                                        + POSITION_JSON + " TEXT,"
                                        + COMPANY_JSON + " TEXT" + ");";



    public ProposalsDao(Context ctx) {
        // Order here need not match the CREATE statement, since cursorToObject finds each column
        // by name. The trailing comma adds no element.
        super(TABLE, new String[] {BaseColumns._ID,
                                   STATE,
                                   SYNC_STATE,
                                   TIMESTAMP,

                                   JOB_ID,
                                   JOB_SUMMARY,
                                   JOB_DESCRIPTION,
                                   JOB_SALARY,
                                   JOB_ACTIVE,
                                   JOB_START_DATE,
                                   JOB_DUE_DATE,
                                   JOB_PICS_JSON,

                                   LOCATION_JSON,
                                   POSITION_JSON,

                                   COMPANY_JSON,
            }, ctx);
    }


    /**
     * Returns proposals whose copied job is flagged active and ignores the due date. On an empty
     * table or with no match, the loop never runs and an empty list comes back.
     */
    public List<Proposal> getActive(){
        List<Proposal> list = new ArrayList<Proposal>();
        // The argument "1" is text, but SQLite applies the INTEGER column's numeric affinity
        // before comparing, so it matches rows where objectToValues stored 1.
        Cursor cursor = getDatabase().query(TABLE, FIELDS, JOB_ACTIVE + "=?", new String[] { "1" }, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursorToObject(cursor));
        }
        // Closed after the loop, once every row has been copied into a Proposal.
        cursor.close();
        return list;
    }


    @Override
    protected Proposal cursorToObject(Cursor cursor) {
        Proposal proposal = new Proposal();

        proposal.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        proposal.setState(cursor.getInt(cursor.getColumnIndex(STATE)));
        proposal.setSyncState(cursor.getInt(cursor.getColumnIndex(SYNC_STATE)));
        proposal.setTimestamp(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));

        proposal.setJobId(cursor.getInt(cursor.getColumnIndex(JOB_ID)));
        // Only a stored 1 reads as an active job, mirroring the 1 or 0 written by objectToValues.
        proposal.setJobActive(cursor.getInt(cursor.getColumnIndex(JOB_ACTIVE))==1);
        proposal.setJobDescription(cursor.getString(cursor.getColumnIndex(JOB_DESCRIPTION)));
        proposal.setJobSummary(cursor.getString(cursor.getColumnIndex(JOB_SUMMARY)));
        proposal.setJobSalary(cursor.getInt(cursor.getColumnIndex(JOB_SALARY)));
        proposal.setJobStartDate(parseDate(cursor.getString(cursor.getColumnIndex(JOB_START_DATE))));
        proposal.setJobDueDate(parseDate(cursor.getString(cursor.getColumnIndex(JOB_DUE_DATE))));

        // Each JSON column is decoded on its own. Null leaves the field unset and a parse error is
        // printed and skipped, so a bad company value still yields a proposal with its position
        // and location.
        String field = cursor.getString(cursor.getColumnIndex(POSITION_JSON));
        if(field!=null){
            try {
                proposal.setPosition(getObjectMapper().readValue(field,Position.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        field = cursor.getString(cursor.getColumnIndex(LOCATION_JSON));
        if(field!=null){
            try {
                proposal.setLocation(getObjectMapper().readValue(field,Location.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        field = cursor.getString(cursor.getColumnIndex(COMPANY_JSON));
        if(field!=null){
            try {
                proposal.setCompany(getObjectMapper().readValue(field,Company.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        field = cursor.getString(cursor.getColumnIndex(JOB_PICS_JSON));
        if(field!=null){
            try {
                // Passing a List-of-Integer collection type makes the mapper build Integer
                // elements rather than leaving the element type to the JSON.
                proposal.setJobPictures(getObjectMapper().readValue(field,getObjectMapper().getTypeFactory().constructCollectionType(List.class,Integer.class)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return proposal;
    }

    /**
     * Maps a Proposal to column values, including _ID, so the row keeps the proposal's own id.
     */
    @Override
    protected ContentValues objectToValues(Proposal proposal) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID,proposal.getId());
        values.put(STATE,proposal.getState());
        values.put(SYNC_STATE,proposal.getSyncState());
        values.put(TIMESTAMP,proposal.getTimestamp());

        values.put(JOB_ID,proposal.getJobId());
        values.put(JOB_SUMMARY,proposal.getJobSummary());
        values.put(JOB_DESCRIPTION,proposal.getJobDescription());
        values.put(JOB_SALARY,proposal.getJobSalary());
        // Written as 1 or 0 so that getActive's job_active=1 filter and cursorToObject's ==1 check
        // both recognise it.
        values.put(JOB_ACTIVE,proposal.isJobActive() ? 1 : 0);
        values.put(JOB_START_DATE,formatDate(proposal.getJobStartDate()));
        values.put(JOB_DUE_DATE,formatDate(proposal.getJobDueDate()));
        // The four JSON writes share one try block, so a failure on the job pictures leaves
        // position, location and company out of the values too.
        try {
            values.put(JOB_PICS_JSON,getObjectMapper().writeValueAsString(proposal.getJobPictures()));
            values.put(POSITION_JSON,getObjectMapper().writeValueAsString(proposal.getPosition()));
            values.put(LOCATION_JSON,getObjectMapper().writeValueAsString(proposal.getLocation()));
            values.put(COMPANY_JSON,getObjectMapper().writeValueAsString(proposal.getCompany()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return values;
    }

}

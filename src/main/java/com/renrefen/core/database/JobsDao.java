/*
 * Stores Job objects in the JOBS table. Plain fields go into their own columns, while position,
 * location, skills and pictures are written as JSON text through the inherited object mapper.
 * BaseDAO calls objectToValues on writes and cursorToObject on reads, using the table name and
 * column list the constructor passes up. getJobs loads every row through getAll and then sorts
 * jobs in memory into active or inactive-or-expired by comparing each due date with the current
 * time.
 */
package com.renrefen.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrefen.core.models.Job;
import com.renrefen.core.models.Location;
import com.renrefen.core.models.Position;
import com.renrefen.core.models.Skill;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobsDao extends BaseDAO<Job> {

    public static final String TABLE = "JOBS";

    public static final String SUMMARY = "summary";
    public static final String DESCRIPTION = "description";
    public static final String COMPANY_ID = "company_id";
    public static final String SALARY = "salary";
    public static final String ACTIVE = "active";
    public static final String DUEDATE = "duedate";
    public static final String START_DATE = "startdate";
    public static final String LOCATION_JSON = "location_json";
    public static final String POSITION_JSON = "position_json";
    public static final String TIMESTAMP = "timestamp";
    public static final String SKILLS_JSON = "skills_json";
    public static final String PICTURES_JSON = "pictures_json";

    /**
     * Dates are kept as TEXT made by formatDate and read back by parseDate, and the active flag as
     * INTEGER 1 or 0. The column names here must match the constants used in both mapping methods.
     */
    public static final String CREATE = "CREATE TABLE " + TABLE + "("
                                        + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                                        + SUMMARY + " TEXT,"
                                        + DESCRIPTION + " TEXT,"
                                        + COMPANY_ID + " INTEGER,"
                                        + SALARY + " INTEGER,"
                                        + ACTIVE + " INTEGER,"
                                        + DUEDATE + " TEXT,"
                                        + START_DATE + " TEXT,"
                                        + LOCATION_JSON + " TEXT,"
                                        + POSITION_JSON + " TEXT,"
                                        + TIMESTAMP+ " INTEGER,"
                                        + SKILLS_JSON + " TEXT,"
                                        + PICTURES_JSON + " TEXT"
                                        + ");";



    public JobsDao(Context ctx){
        // Columns are read by name in cursorToObject, so their order here need not match the
        // CREATE statement. The trailing comma adds no element.
        super( TABLE, new String[] {
                                       BaseColumns._ID,
                                       SUMMARY,
                                       DESCRIPTION,
                                       COMPANY_ID,
                                       SALARY,
                                       ACTIVE,
                                       DUEDATE,
                                       START_DATE,
                                       LOCATION_JSON,
                                       POSITION_JSON,
                                       TIMESTAMP,
                                       SKILLS_JSON,
                                       PICTURES_JSON,

            }, ctx);
    }

    /**
     * Returns active jobs when active is true, otherwise inactive or expired ones. For example, an
     * active job due yesterday is left out of the true list because today is not before its due
     * date, and it is included in the false list because today is after it.
     */
    public List<Job> getJobs(boolean active){
        List<Job> result = new ArrayList<Job>();
        List<Job> allJobs = getAll();
        for(Job job : allJobs){
            Calendar today  = Calendar.getInstance();
            // With no due date, this Calendar keeps the moment it was made, just after today. Such
            // a job lands in the active list only if the clock moved between the two getInstance
            // calls, and it never lands in the inactive list.
            Calendar dueDate =Calendar.getInstance();
            if (job.getDueDate() != null) {
                dueDate.setTime(job.getDueDate());
            }
            if(active){
                if((job.isActive()) &&
                   (today.before(dueDate))){
                    result.add(job);
                }
            }else{
                // The test negates active-and-not-past-due. A job whose due date equals the
                // current instant fails both this test and the strict before check above, so it is
                // left out of both lists.
                if(!((job.isActive()) &&
                   (!today.after(dueDate)))){
                    result.add(job);//add inactive or expired jobs
                }
            }

        }
        return result;
    }

    @Override
    protected Job cursorToObject(Cursor cursor) {
        Job job = new Job();

        job.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        job.setSummary(cursor.getString(cursor.getColumnIndex(SUMMARY)));
        job.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        job.setSalary(cursor.getInt(cursor.getColumnIndex(SALARY)));
        // Any stored value other than 1 reads as inactive, matching the 1 or 0 that objectToValues
        // writes.
        job.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE))==1);
        job.setCompanyId(cursor.getInt(cursor.getColumnIndex(COMPANY_ID)));
        job.setDueDate(parseDate(cursor.getString(cursor.getColumnIndex(DUEDATE))));
        job.setStartDate(parseDate(cursor.getString(cursor.getColumnIndex(START_DATE))));
        job.setTimestamp(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));

        // Each JSON column is decoded on its own. A null column leaves that field unset, and a
        // parse error is printed and skipped, so the rest of the job still loads.
        String field = cursor.getString(cursor.getColumnIndex(POSITION_JSON));
        if(field!=null){
            try {
                job.setPosition(getObjectMapper().readValue(field,Position.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        field = cursor.getString(cursor.getColumnIndex(LOCATION_JSON));
        if(field!=null){
            try {
                job.setLocation(getObjectMapper().readValue(field, Location.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        field = cursor.getString(cursor.getColumnIndex(SKILLS_JSON));
        if(field!=null){
            try {
                // The collection type gives the mapper the element class, so the list holds Skill
                // objects rather than generic maps.
                job.setSkills(getObjectMapper().readValue(field, getObjectMapper().getTypeFactory().constructCollectionType(List.class,Skill.class)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        field = cursor.getString(cursor.getColumnIndex(PICTURES_JSON));
        if(field!=null){
            try {
                job.setPictures(getObjectMapper().readValue(field, getObjectMapper().getTypeFactory().constructCollectionType(List.class,Integer.class)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return job;
    }

    @Override
    protected ContentValues objectToValues(Job object) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID,object.getId());
        values.put(SUMMARY, object.getSummary());
        values.put(DESCRIPTION, object.getDescription());
        values.put(ACTIVE, object.isActive() ? 1 : 0);
        values.put(COMPANY_ID, object.getCompanyId());
        values.put(START_DATE,formatDate(object.getStartDate()));
        values.put(DUEDATE, formatDate(object.getDueDate()));
        values.put(SALARY   ,object.getSalary());
        values.put(TIMESTAMP,object.getTimestamp());
        // All four JSON writes share one try block, so a failure leaves out every column after it.
        // For example, a failure on skills also drops PICTURES_JSON, while position and location
        // stay.
        try {
            values.put(POSITION_JSON, getObjectMapper().writeValueAsString(object.getPosition()));
            values.put(LOCATION_JSON, getObjectMapper().writeValueAsString(object.getLocation()));
            values.put(SKILLS_JSON  , getObjectMapper().writeValueAsString(object.getSkills()));
            values.put(PICTURES_JSON, getObjectMapper().writeValueAsString(object.getPictures()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return values;
    }





}

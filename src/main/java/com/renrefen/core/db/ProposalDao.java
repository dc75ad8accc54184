/*
 * Maps Proposal objects to rows of the PROPOSAL SQLite table through greenDAO's AbstractDao, keyed
 * by a Long stored in the "_id" column. The ordinal of each Properties entry is the cursor offset
 * that both readEntity methods use, and one less than the 1-based parameter index in bindValues,
 * so Properties, createTable, bindValues and readEntity must all list the columns in the same
 * order. The static createTable and dropTable act on a raw SQLiteDatabase and need no DAO
 * instance. Booleans are stored as 0/1 integers, dates as epoch milliseconds, and null fields as
 * SQL NULL.
 */
package com.renrefen.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "PROPOSAL".
 */
public class ProposalDao extends AbstractDao<Proposal, Long> {

    public static final String TABLENAME = "PROPOSAL";

    /**
     * Properties of entity Proposal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id sets it, and its column name "_id"
         * matches the INTEGER PRIMARY KEY column created by createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property State = new Property(2, Integer.class, "state", false, "STATE");
        public final static Property SyncState = new Property(3, Integer.class, "syncState", false, "SYNC_STATE");
        public final static Property JobId = new Property(4, Integer.class, "jobId", false, "JOB_ID");
        public final static Property JobSummary = new Property(5, String.class, "jobSummary", false, "JOB_SUMMARY");
        public final static Property JobDescription = new Property(6, String.class, "jobDescription", false, "JOB_DESCRIPTION");
        public final static Property JobSalary = new Property(7, Integer.class, "jobSalary", false, "JOB_SALARY");
        /**
         * Declared Boolean here but held in an INTEGER column; bindValues writes 1 or 0 and
         * readEntity turns it back with a nonzero test.
         */
        public final static Property JobActive = new Property(8, Boolean.class, "jobActive", false, "JOB_ACTIVE");
        /**
         * Both date properties live in INTEGER columns as milliseconds from Date.getTime(), so any
         * query comparing them needs millisecond values rather than Date text.
         */
        public final static Property JobStartDate = new Property(9, java.util.Date.class, "jobStartDate", false, "JOB_START_DATE");
        public final static Property JobDueDate = new Property(10, java.util.Date.class, "jobDueDate", false, "JOB_DUE_DATE");
        public final static Property JobPics = new Property(11, String.class, "jobPics", false, "JOB_PICS");
        public final static Property JobPositionId = new Property(12, Integer.class, "jobPositionId", false, "JOB_POSITION_ID");
        public final static Property JobPositionName = new Property(13, String.class, "jobPositionName", false, "JOB_POSITION_NAME");
        public final static Property JobLocationId = new Property(14, Integer.class, "jobLocationId", false, "JOB_LOCATION_ID");
        public final static Property JobLocationName = new Property(15, String.class, "jobLocationName", false, "JOB_LOCATION_NAME");
        public final static Property CompanyId = new Property(16, Integer.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(17, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property CompanyDescription = new Property(18, String.class, "companyDescription", false, "COMPANY_DESCRIPTION");
    }


    public ProposalDao(DaoConfig config) {
        super(config);
    }

    public ProposalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets plain concatenation give "CREATE TABLE IF NOT EXISTS 'PROPOSAL'
        // ("; when ifNotExists is false and the table already exists, execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals. Because '_id' is declared INTEGER
        // PRIMARY KEY, it aliases SQLite's rowid, so a row inserted with a NULL id gets a new
        // rowid that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'PROPOSAL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIMESTAMP' INTEGER," + // 1: timestamp
                "'STATE' INTEGER," + // 2: state
                "'SYNC_STATE' INTEGER," + // 3: syncState
                "'JOB_ID' INTEGER," + // 4: jobId
                "'JOB_SUMMARY' TEXT," + // 5: jobSummary
                "'JOB_DESCRIPTION' TEXT," + // 6: jobDescription
                "'JOB_SALARY' INTEGER," + // 7: jobSalary
                "'JOB_ACTIVE' INTEGER," + // 8: jobActive
                "'JOB_START_DATE' INTEGER," + // 9: jobStartDate
                "'JOB_DUE_DATE' INTEGER," + // 10: jobDueDate
                "'JOB_PICS' TEXT," + // 11: jobPics
                "'JOB_POSITION_ID' INTEGER," + // 12: jobPositionId
                "'JOB_POSITION_NAME' TEXT," + // 13: jobPositionName
                "'JOB_LOCATION_ID' INTEGER," + // 14: jobLocationId
                "'JOB_LOCATION_NAME' TEXT," + // 15: jobLocationName
                "'COMPANY_ID' INTEGER," + // 16: companyId
                "'COMPANY_NAME' TEXT," + // 17: companyName
                "'COMPANY_DESCRIPTION' TEXT);"); // 18: companyDescription
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, dropTable(db, true) runs "DROP TABLE IF EXISTS 'PROPOSAL'"; with false,
        // dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROPOSAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Proposal entity) {
        // Null fields are skipped rather than bound, so bindings left by an earlier use of the
        // same statement would otherwise leak into this row; clearing them first means every
        // skipped field inserts as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The parameter index is the property ordinal plus one because SQLite parameters start
            // at 1; e.g. Timestamp, ordinal 1, binds at 2. A null id leaves the parameter NULL so
            // SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(3, state);
        }
 
        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(4, syncState);
        }
 
        Integer jobId = entity.getJobId();
        if (jobId != null) {
            stmt.bindLong(5, jobId);
        }
 
        String jobSummary = entity.getJobSummary();
        if (jobSummary != null) {
            stmt.bindString(6, jobSummary);
        }
 
        String jobDescription = entity.getJobDescription();
        if (jobDescription != null) {
            stmt.bindString(7, jobDescription);
        }
 
        Integer jobSalary = entity.getJobSalary();
        if (jobSalary != null) {
            stmt.bindLong(8, jobSalary);
        }
 
        Boolean jobActive = entity.getJobActive();
        if (jobActive != null) {
            // true binds 1 and false binds 0; a null Boolean stays NULL, so the three states
            // survive a round trip.
            stmt.bindLong(9, jobActive ? 1L: 0L);
        }
 
        java.util.Date jobStartDate = entity.getJobStartDate();
        if (jobStartDate != null) {
            // Stored as epoch milliseconds; readEntity rebuilds the Date from the same long, so
            // the value round-trips exactly.
            stmt.bindLong(10, jobStartDate.getTime());
        }
 
        java.util.Date jobDueDate = entity.getJobDueDate();
        if (jobDueDate != null) {
            stmt.bindLong(11, jobDueDate.getTime());
        }
 
        String jobPics = entity.getJobPics();
        if (jobPics != null) {
            stmt.bindString(12, jobPics);
        }
 
        Integer jobPositionId = entity.getJobPositionId();
        if (jobPositionId != null) {
            stmt.bindLong(13, jobPositionId);
        }
 
        String jobPositionName = entity.getJobPositionName();
        if (jobPositionName != null) {
            stmt.bindString(14, jobPositionName);
        }
 
        Integer jobLocationId = entity.getJobLocationId();
        if (jobLocationId != null) {
            stmt.bindLong(15, jobLocationId);
        }
 
        String jobLocationName = entity.getJobLocationName();
        if (jobLocationName != null) {
            stmt.bindString(16, jobLocationName);
        }
 
        Integer companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(17, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(18, companyName);
        }
 
        String companyDescription = entity.getCompanyDescription();
        if (companyDescription != null) {
            stmt.bindString(19, companyDescription);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this reader start partway through a wider row, as when Proposal columns
        // follow those of another table in one cursor; the key is always the first of its columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Proposal readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset plus its ordinal and checks isNull first, because
        // Cursor.getInt and getLong give 0 for SQL NULL. For example, with offset 0 and a NULL
        // JOB_SALARY, jobSalary becomes null instead of 0. The argument order must match the
        // Proposal constructor's parameters.
        Proposal entity = new Proposal(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // state
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // syncState
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // jobId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jobSummary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jobDescription
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // jobSalary
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // jobActive
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // jobStartDate
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // jobDueDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // jobPics
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // jobPositionId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // jobPositionName
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // jobLocationId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // jobLocationName
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // companyId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // companyName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // companyDescription
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Proposal entity, int offset) {
        // Uses the same column mapping as the constructing readEntity but overwrites an existing
        // object in place, setting a field to null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setState(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSyncState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setJobId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setJobSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJobDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJobSalary(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setJobActive(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setJobStartDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setJobDueDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setJobPics(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setJobPositionId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setJobPositionName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setJobLocationId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setJobLocationName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCompanyId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setCompanyName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCompanyDescription(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Proposal entity, long rowId) {
        // rowId is the key SQLite assigned on insert; writing it onto the entity lets later update
        // or delete calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Proposal entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao perform update operations on Proposal rows as well as
        // inserts and deletes.
        return true;
    }
    
}

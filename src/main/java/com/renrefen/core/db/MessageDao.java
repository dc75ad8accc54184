/*
 * Maps the Message entity to the MESSAGE table for greenDAO. The nine Properties fix one shared
 * order: each ordinal is the column's place in the CREATE statement, its offset in a cursor row,
 * and, plus one, its bind index on insert. bindValues writes an entity into a statement,
 * readEntity builds or refreshes one from a cursor, and updateKeyAfterInsert copies the new row id
 * back. Any new column must be added at the same position in all of these.
 */
package com.renrefen.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The one primary-key property, stored in the column named _id rather than in an
         * upper-case column like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromId = new Property(1, Integer.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(2, Integer.class, "toId", false, "TO_ID");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property CreationTimestamp = new Property(4, Long.class, "creationTimestamp", false, "CREATION_TIMESTAMP");
        public final static Property ServerTimestamp = new Property(5, Long.class, "serverTimestamp", false, "SERVER_TIMESTAMP");
        public final static Property ConversationId = new Property(6, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Viewed = new Property(7, Boolean.class, "viewed", false, "VIEWED");
        /**
         * Ordinal 8 is the last column. The cursor reads use offsets 0 through 8, and bindValues
         * uses indexes 1 through 9.
         */
        public final static Property SyncState = new Property(8, Integer.class, "syncState", false, "SYNC_STATE");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FROM_ID' INTEGER," + // 1: fromId
                "'TO_ID' INTEGER," + // 2: toId
                "'BODY' TEXT," + // 3: body
                "'CREATION_TIMESTAMP' INTEGER," + // 4: creationTimestamp
                "'SERVER_TIMESTAMP' INTEGER," + // 5: serverTimestamp
                "'CONVERSATION_ID' INTEGER," + // 6: conversationId
                "'VIEWED' INTEGER," + // 7: viewed
                "'SYNC_STATE' INTEGER);"); // 8: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Unbound parameters default to NULL, and each null field below skips its bind. Clearing
        // first keeps a reused statement from carrying the previous entity's value into those
        // slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL; with an INTEGER PRIMARY KEY, SQLite then assigns
            // the row id itself.
            stmt.bindLong(1, id);
        }
 
        Integer fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindLong(2, fromId);
        }
 
        Integer toId = entity.getToId();
        if (toId != null) {
            stmt.bindLong(3, toId);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        Long creationTimestamp = entity.getCreationTimestamp();
        if (creationTimestamp != null) {
            stmt.bindLong(5, creationTimestamp);
        }
 
        Long serverTimestamp = entity.getServerTimestamp();
        if (serverTimestamp != null) {
            stmt.bindLong(6, serverTimestamp);
        }
 
        Long conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindLong(7, conversationId);
        }
 
        Boolean viewed = entity.getViewed();
        if (viewed != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            stmt.bindLong(8, viewed ? 1L: 0L);
        }
 
        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(9, syncState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the message columns do not start at position 0 of
        // the cursor. A NULL _id returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // The cursor values are passed in column order, 0 to 8, as the Message constructor's
        // arguments. Each NULL column becomes a null argument rather than 0 or false.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // toId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // creationTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverTimestamp
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // conversationId
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // viewed
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // syncState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refreshes an existing entity in place, field by field, using the same offsets and NULL
        // handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setToId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreationTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setServerTimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setViewed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSyncState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, it is SQLite's row id. The id SQLite generated
        // becomes the entity's key, overwriting a null id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be updated through the DAO, not only
        // inserted and deleted.
        return true;
    }
    
}

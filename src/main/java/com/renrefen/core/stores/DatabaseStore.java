package com.renrefen.core.stores;

import android.content.Context;

import com.renrefen.core.db.DaoMaster;

import java.util.Map;

/**
 * A store whose records live in the greenDAO database shared by every DatabaseStore, with its
 * sync timestamp and counters kept as preferences.
 */
public abstract class DatabaseStore extends JsonMapStore {

    private static final String DB_NAME = "ubit-greendao";
    private static final String PREF_TIMESTAMP = "timestamp";

    /**
     * One master, and so one open database, for the whole process.
     */
    private static DaoMaster sDaoMaster;

    public DatabaseStore(Context context, String storeKey) {
        super(context, storeKey);
    }

    public DaoMaster getDaoMaster() {
        synchronized (DatabaseStore.class) {
            if (sDaoMaster == null) {
                sDaoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(getContext(), DB_NAME, null).getWritableDatabase());
            }
            return sDaoMaster;
        }
    }

    /**
     * Returns 0 when no timestamp was stored.
     */
    public long getTimestamp() {
        return getPreferenceLong(PREF_TIMESTAMP, 0);
    }

    public void setTimestamp(long timestamp) {
        setPreferenceLong(PREF_TIMESTAMP, timestamp);
    }

    public long getPreferenceLong(String key, long defaultValue) {
        Long value = (Long) get(key, Long.class);
        return value != null ? value : defaultValue;
    }

    public void setPreferenceLong(String key, long value) {
        set(key, value);
    }

    public int getPreferenceInt(String key, int defaultValue) {
        Integer value = (Integer) get(key, Integer.class);
        return value != null ? value : defaultValue;
    }

    public void setPreferenceInt(String key, int value) {
        set(key, value);
    }

    public boolean getPreferenceBoolean(String key, boolean defaultValue) {
        Boolean value = (Boolean) get(key, Boolean.class);
        return value != null ? value : defaultValue;
    }

    public void setPreferenceBoolean(String key, boolean value) {
        set(key, value);
    }

    /**
     * Read back from JSON, so the keys are strings whatever their type when stored: look them up
     * with String.valueOf(id).
     */
    public Map getPreferenceMap(String key) {
        return (Map) get(key, Map.class);
    }

    public void setPreferenceMap(String key, Map map) {
        set(key, map);
    }
}

package com.renrefen.core.stores;

import android.content.Context;

import java.util.Map;

/**
 * DatabaseStore with the int, boolean and map preferences that JobStore keeps.
 */
public abstract class DatabaseStore2 extends DatabaseStore {

    public DatabaseStore2(Context context, String storeKey) {
        super(context, storeKey);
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

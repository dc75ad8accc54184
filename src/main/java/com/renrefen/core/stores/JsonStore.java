/*
 * Holds one object of type T as JSON under a single preferences key, with an in-memory copy. get()
 * loads the object on first use and caches it. save(T) replaces the cache and writes the object,
 * or removes the key for null. Later get() calls then return the cached object without reading the
 * file.
 */
package com.renrefen.core.stores;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public abstract class JsonStore<T> {

    private String mStoreKey;
    private Context mContext;
    private SharedPreferences mPreferences;
    private ObjectMapper mObjectMapper = new ObjectMapper();
    private T mData;
    private Class mType;

    public JsonStore(Context context, Class type, String storeKey) {
        mContext = context;
        mStoreKey = storeKey;
        mType = type;
        mPreferences = mContext.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads the preferences again on each call while nothing is cached, so a missing or unreadable
     * entry gives null every time rather than an exception.
     */
    public T get() {
        if (mData == null) {
            String json = mPreferences.getString(mStoreKey, null);
            if (json != null) {
                try {
                    mData = (T) mObjectMapper.readValue(json, mType);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mData;
    }

    /**
     * Writes back the cached object, so changes made to the object returned by get() are
     * persisted; with nothing cached it removes the key.
     */
    public void save() {
        save(mData);
    }

    /**
     * The cache is set before serializing. If serialization throws, get() returns the new object
     * while the file keeps the old one.
     */
    public void save(T data) {
        mData = data;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (mData == null) {
            editor.remove(mStoreKey);
            editor.commit();
        } else {
            try {
                String json = mObjectMapper.writeValueAsString(mData);
                editor.putString(mStoreKey, json);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }


}

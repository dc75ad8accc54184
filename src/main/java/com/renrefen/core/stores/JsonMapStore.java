/*
 * Stores JSON-serialized values in the app's private "shared_preferences" file, each under the
 * store key, a dot and the value key; e.g. store "app" and key "user" give "app.user". get reads a
 * value and deserializes it with Jackson. set serializes a value and commits it, or removes the
 * key when the value is null.
 */
package com.renrefen.core.stores;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public abstract class JsonMapStore extends Store {

    private String mStoreKey;
    private Context mContext;
    private SharedPreferences mPreferences;
    private ObjectMapper mObjectMapper = new ObjectMapper();

    public JsonMapStore(Context context, String storeKey) {
        super(context);
        mContext = context;
        mStoreKey = storeKey;
        mPreferences = mContext.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null when the key is absent or when the stored JSON cannot be read into the given
     * type; read errors are only printed.
     */
    public Object get(String key, Class type) {
        Object value = null;
        String json = mPreferences.getString(mStoreKey + "." + key, null);
        if (json != null) {
            try {
                value = mObjectMapper.readValue(json, type);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Writes are committed synchronously. A value that fails to serialize throws a
     * RuntimeException and leaves the stored entry unchanged.
     */
    public void set(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null) {
            editor.remove(mStoreKey + "." + key);
            editor.commit();
        } else {
            try {
                String json = mObjectMapper.writeValueAsString(value);
                editor.putString(mStoreKey + "." + key, json);
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }


}

package com.renrefen.core.stores;

import android.content.Context;

import com.renrefen.core.models.AppData;

/**
 * Holds the app's reference data (skills, positions, locations, salary range).
 */
public class AppDataStore extends JsonStore<AppData> {

    public AppDataStore(Context context) {
        super(context, AppData.class, "pref_app_data");
    }
}

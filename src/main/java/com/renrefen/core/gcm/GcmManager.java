/*
 * Registers the device with Google Cloud Messaging and reports the resulting registration ID to
 * the backend, keeping the ID and its bookkeeping in the app's shared preferences. init must run
 * first, because it sets the context, API, sender ID and token that every later step reads. If
 * Play Services is available, init either starts a background registration when no usable cached
 * ID exists, or re-sends the cached ID when the backend has not yet confirmed it. A cached ID
 * stops being usable when the stored app version code or API token differs from the current one. A
 * successful backend call sets an "informed" flag in preferences, and later init calls check that
 * flag so the report is not repeated.
 */
package com.renrefen.core.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renrefen.core.R;
import com.renrefen.core.api.API;
import com.renrefen.core.utils.Utils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmManager {

    public static final String EXTRA_MESSAGE = "message";

    private static final String TAG = "gcm";

    /**
     * Request code handed to the Play Services error dialog, shown only when the availability
     * problem is user-recoverable.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Boolean key set to true only by the backend success callback, and reset to false before each
     * fresh GCM registration.
     */
    private static final String PROPERTY_REGISTRATION_INFORMED = "registrationInformed";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Version code and API token are saved next to the ID; getRegistrationId compares both with
     * current values to decide whether the cached ID can still be used.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_API_TOKEN = "apiToken";

    /**
     * Set in init when Play Services is available, or lazily inside the background task if it is
     * still null there.
     */
    private GoogleCloudMessaging gcm;
    private AtomicInteger msgId = new AtomicInteger();

    private SharedPreferences prefs;
    private Context context;

    /**
     * Loaded from preferences in init and overwritten on the background thread after register;
     * sendRegistrationIdToBackend sends whatever value it holds at call time.
     */
    private String regid;

    private String mSenderId = null;

    private API mApi;
    private String mApiToken;
    private TextView mDisplay;

    /**
     * Example: cached ID "abc" stored with the current version and token, with the informed flag
     * false, leads to no new registration and only the backend report being sent.
     */
    public void init(Activity activity, API api, String senderId, String apiToken) {

        mApi = api;
        mSenderId = senderId;
        mApiToken = apiToken;

        Log.i(TAG, "GCM INIT");
        // The stored application context, not the activity, is what the background task,
        // preference access and callbacks use later.
        context = activity.getApplicationContext();

        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices(activity)) {

            Log.i(TAG, "PLAY SERVICES OK");

            gcm = GoogleCloudMessaging.getInstance(activity);
            regid = getRegistrationId(context);

            // Empty covers both "never stored" and "invalidated by a version or token change";
            // either case triggers a full re-registration.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                if (!isRegistrationInformed()) {
                    sendRegistrationIdToBackend();
                }
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false; the dialog appears only for recoverable
        // errors, otherwise just a log line is written.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();

            } else {
                Log.i(TAG, "This device is not supported.");

            }
            return false;
        }else{

            return true;
        }
    }

    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");

            registrationId = "";
        }else{
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            String lastApiToken = prefs.getString(PROPERTY_API_TOKEN, "");

            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }else if (!lastApiToken.equals(mApiToken)) {
                Log.i(TAG, "Api token changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        // Every preference read and write in this class goes through this one file, named by a
        // string resource.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences),
                Context.MODE_PRIVATE);
    }

    /**
     * The version code is what gets stored with the ID and sent to the backend as a string.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * gcm.register is a blocking network call, so it runs in an AsyncTask; the returned message
     * only reaches onPostExecute, which does no more than the superclass.
     */
    private void registerInBackground() {

        Log.i(TAG, "GCM REGISTER");

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                String msg = "";

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // If register throws IOException, the three steps below are skipped, stored
                    // state stays as it was, and the next init tries registration again.
                    regid = gcm.register(mSenderId);
                    msg = "Device registered, registration ID=" + regid;

                    // Inform the backend and persist the regID - no need to register again.
                    clearRegistrationInformed();
                    sendRegistrationIdToBackend();
                    // Saving the ID with the current version and token makes getRegistrationId
                    // accept it on the next init.
                    storeRegistrationId(context, regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);

            }
        }.execute(null, null, null);
    }


    /**
     * Sends the device ID, regid and version code only while the informed flag is false; failure
     * only logs, leaving the flag false so a later init with a cached ID reports again.
     */
    private void sendRegistrationIdToBackend() {

        Log.i(TAG, "GCM REGISTER INFORM");

        boolean registrationInformed = isRegistrationInformed();

        if (!registrationInformed) {
            mApi.getDeviceInfoService().register(Utils.getDeviceId(context), regid, String.valueOf(getAppVersion(context)),
                    new Callback<Response>() {
                        @Override
                        public void success(Response data, Response response) {

                            Log.i(TAG, "GCM REGISTER INFORM SUCCESS");

                            SharedPreferences prefs = getSharedPreferences(context);

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(PROPERTY_REGISTRATION_INFORMED, true);
                            // commit writes synchronously, so the flag is on disk before this
                            // callback returns.
                            editor.commit();
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            Log.e(TAG, "Informing registration: " + error.toString());

                            error.printStackTrace();

                        }
                    });
        }
    }

    private void clearRegistrationInformed() {
        SharedPreferences prefs = getSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_REGISTRATION_INFORMED, false);
        editor.commit();
    }

    private boolean isRegistrationInformed() {
        SharedPreferences prefs = getSharedPreferences(context);

        // A missing key reads as false, which means "not yet reported".
        return prefs.getBoolean(PROPERTY_REGISTRATION_INFORMED, false);

    }

    /**
     * Stores the registration ID, the app versionCode and the API token in the
     * application's {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getSharedPreferences(context);
        int appVersion = getAppVersion(context);

        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // Saving the token lets a later init with a different token recognise the ID as stale.
        editor.putString(PROPERTY_API_TOKEN, mApiToken);
        editor.commit();
    }

}

/*
 * Stateless static helpers that wrap Android system services and java.text for device, network,
 * screen-size and text tasks used across the screens.
 */
package com.renrefen.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;

import java.text.NumberFormat;
import java.text.Normalizer;

public class Utils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whole amounts with grouping, e.g. 12000 as "12,000" (separators follow the default locale).
     */
    public static NumberFormat getSalaryNumberFormat() {
        // A fresh instance per call, in the default locale, rounding any fraction half-even to a
        // whole number.
        return NumberFormat.getIntegerInstance();
    }

    public static int getPixelsFromDip(Context context, int dip) {
        // applyDimension returns a float that the cast truncates: 3dip at density 2.625 is 7.875,
        // giving 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * "canción" becomes "cancion".
     */
    public static String removeDiacriticalMarks(String string) {
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // then drops the marks.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * False for null or a malformed address.
     */
    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Static helpers for a network check and for int and boolean values kept in the preferences file
 * named after the app's package, plus a process-wide flag that gates the rating dialog.
 */
package com.melbera.app.birthdaysongwithname;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * True each time the class loads; once cleared, callers that check it skip the dialog.
     */
    public static boolean dialog = true;

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static Boolean CheckNet(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();

        if (net != null && net.isConnected()) {
            return true;

        } else {
            return false;
        }

    }

    public static void setPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getPref(Context context, String key) {
        SharedPreferences getSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as 1, the starting value for dialog_count.
        return getSharedPref.getInt(key, 1);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences getSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as false.
        return getSharedPref.getBoolean(key, false);
    }

}

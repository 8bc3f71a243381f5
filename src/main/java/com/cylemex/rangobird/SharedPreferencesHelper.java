/*
 * Static wrappers that read and write single String, Boolean and int entries, or remove one entry,
 * in a named private SharedPreferences file. Each call reaches the file through the application
 * context, so the context passed in is used only for that lookup and is not kept. Writes go
 * through apply, which updates the in-memory values at once and saves to disk in the background.
 */
package com.cylemex.rangobird;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesHelper {

    public static void saveString(Context mContext, String folder, String key, String value) {
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String readString(Context mContext, String folder, String key, String defValue){
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * value is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void saveBoolean(Context mContext, String folder, String key, Boolean value) {
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defValue when the key is absent; a key that holds a different type makes getBoolean
     * throw ClassCastException.
     */
    public static Boolean readBoolean(Context mContext, String folder, String key, boolean defValue){
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static void saveInt(Context mContext, String folder, String key, int value) {
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * GameView passes 0 as the default for the best score, so the first finished game with any
     * positive score counts as a record.
     */
    public static int readInt(Context mContext, String folder, String key, int defValue){
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void delete(Context mContext, String folder, String key) {
        SharedPreferences preferences = mContext.getApplicationContext()
                .getSharedPreferences(folder, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}

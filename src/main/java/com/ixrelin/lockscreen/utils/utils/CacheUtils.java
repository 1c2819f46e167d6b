/*
 * Reads and writes boolean and string values in one private SharedPreferences file. The file is
 * opened lazily through the Context of whichever method runs first while the static instance is
 * null, and that instance is then kept for all calls. Put methods write synchronously with
 * commit(); get methods return the caller's default when a key is absent.
 */
package com.ixrelin.lockscreen.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {


    /**
     * Null until the first call or a setter call.
     */
    private static SharedPreferences mSharedPreferences;
    private static final String CACHE_FILE_NAME = "anyibao";


    //存到开关
    public static void putBoolean(Context ctx, String key, boolean value) {
        if (getmSharedPreferences() == null) {
            setmSharedPreferences(ctx.getSharedPreferences(CACHE_FILE_NAME, ctx.MODE_PRIVATE));

        }
        // commit() blocks until the value is written to disk.
        getmSharedPreferences().edit().putBoolean(key, value).commit();
    }

    //取到开关
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        if (getmSharedPreferences() == null) {
            setmSharedPreferences(ctx.getSharedPreferences(CACHE_FILE_NAME, ctx.MODE_PRIVATE));
        }
        // Returns defValue when the key is missing; a key stored with another type throws
        // ClassCastException.
        return getmSharedPreferences().getBoolean(key, defValue);
    }


    public static void putString(Context ctx, String key, String value) {
        if (getmSharedPreferences() == null) {
            setmSharedPreferences(ctx.getSharedPreferences(CACHE_FILE_NAME, ctx.MODE_PRIVATE));
        }
        getmSharedPreferences().edit().putString(key, value).commit();

    }

    public static String getString(Context ctx, String key, String defValue) {
        if (getmSharedPreferences() == null) {
            setmSharedPreferences(ctx.getSharedPreferences(CACHE_FILE_NAME, ctx.MODE_PRIVATE));
        }
        return getmSharedPreferences().getString(key, defValue);

    }


    public static SharedPreferences getmSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Passing null makes the next put or get reopen the file from its Context.
     */
    public static void setmSharedPreferences(SharedPreferences mSharedPreferences) {
        CacheUtils.mSharedPreferences = mSharedPreferences;
    }


}

/*
 * Wraps the app's default SharedPreferences in static, typed getters and putters keyed by string,
 * fetching the store from the given Context on each call. Every write uses commit, so it blocks
 * until stored and reports whether persisting succeeded. Reads fall back to the caller's default,
 * except the boxed-Long getLong, which returns null for absent keys.
 */
package com.pelledex.elapse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /**
     * All methods share this one default file, so a key written as one type and read as another
     * throws ClassCastException.
     */
    private static SharedPreferences getSharedPreferences(Context pContext){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(pContext);
    }

    public static boolean contains(Context context,String key){
        return getSharedPreferences(context).contains(key);
    }

    public static int getInt(Context pContext,String pKey,int pDefaultValue){
        return getSharedPreferences(pContext).getInt(pKey,pDefaultValue);
    }

    public static boolean putInt(Context pContext,String pKey,int pValue){
        SharedPreferences.Editor editor = getSharedPreferences(pContext).edit();
        editor.putInt(pKey,pValue);
        // commit writes synchronously and returns false if the write failed, so callers can react.
        return editor.commit();
    }

    public static long getLong(Context pContext,String pKey,long pDefaultValue){
        return getSharedPreferences(pContext).getLong(pKey,pDefaultValue);
    }

    /**
     * Passing a boxed Long or a literal null picks this overload over the primitive one.
     */
    public static Long getLong(Context pContext,String pKey,Long pDefaultValue){
        // contains is checked first because getLong alone cannot tell a missing key from a stored
        // 0.
        return  getSharedPreferences(pContext).contains(pKey) ? getSharedPreferences(pContext).getLong(pKey,0L) : null;
    }
    public static boolean putLong(Context pContext,String pKey,long pValue){
        SharedPreferences.Editor editor = getSharedPreferences(pContext).edit();
        editor.putLong(pKey,pValue);
        return editor.commit();
    }

    public static boolean getBoolean(Context pContext,String pKey,boolean pDefaultValue){
        return getSharedPreferences(pContext).getBoolean(pKey, pDefaultValue);
    }

    public static boolean putBoolean(Context pContext,String pKey,boolean pValue){
        SharedPreferences.Editor editor = getSharedPreferences(pContext).edit();
        editor.putBoolean(pKey, pValue);
        return editor.commit();
    }

    public static String getString(Context pContext,String pKey,String pDefaultValue){
        return getSharedPreferences(pContext).getString(pKey, pDefaultValue);
    }

    public static boolean putString(Context pContext,String pKey,String pValue){
        SharedPreferences.Editor editor = getSharedPreferences(pContext).edit();
        editor.putString(pKey, pValue);
        return editor.commit();
    }

    /**
     * Removing an absent key is not an error; the result is the commit outcome.
     */
    public static boolean remove(Context pContext,String pKey){
        SharedPreferences.Editor editor = getSharedPreferences(pContext).edit();
        editor.remove(pKey);
        return editor.commit();
    }
}

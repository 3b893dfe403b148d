package com.pelledex.elapse.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads the birth date and time that the pickers store through PreferenceManager.
 */
public class TimeUtils {

    /**
     * True once the date picker has stored a birth date.
     */
    public static boolean isBirthDateChoice(Context pContext) {
        return PreferenceManager.contains(pContext, "birth_year");
    }

    /**
     * The stored birth date and time in the default time zone; the date falls back to the pickers'
     * 1987-10-30 and the time to 00:00 until stored.
     */
    public static Date getBirthDate(Context pContext) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(PreferenceManager.getInt(pContext, "birth_year", 1987),
                PreferenceManager.getInt(pContext, "birth_month", 9),
                PreferenceManager.getInt(pContext, "birth_day", 30),
                PreferenceManager.getInt(pContext, "birth_hour", 0),
                PreferenceManager.getInt(pContext, "birth_minute", 0), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}

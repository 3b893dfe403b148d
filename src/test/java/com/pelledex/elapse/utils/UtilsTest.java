/*
 * Checks TimeUtils' birth-date reading against values stored through PreferenceManager, and checks
 * PreferenceManager's Long getter, its put and remove, and its contains. Each test relies on
 * starting with no stored keys.
 */
package com.pelledex.elapse.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the screens rest on: reading the stored birth date, and PreferenceManager's Long getter.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the expected local instant with seconds and milliseconds cleared, as getBirthDate
     * does.
     */
    long local(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void birthDateIsChosenOnceStoredAndReadsZeroBasedMonthAndTime() {
        // isBirthDateChoice looks only at birth_year, so storing the year is enough to turn it
        // true.
        assertFalse(TimeUtils.isBirthDateChoice(context));
        PreferenceManager.putInt(context, "birth_year", 2000);
        PreferenceManager.putInt(context, "birth_month", 1);
        PreferenceManager.putInt(context, "birth_day", 29);
        assertTrue(TimeUtils.isBirthDateChoice(context));
        // With no hour or minute stored, the time falls back to 00:00.
        assertEquals(local(2000, 1, 29, 0, 0), TimeUtils.getBirthDate(context).getTime());

        PreferenceManager.putInt(context, "birth_hour", 13);
        PreferenceManager.putInt(context, "birth_minute", 45);
        assertEquals(local(2000, 1, 29, 13, 45), TimeUtils.getBirthDate(context).getTime());
    }

    @Test
    public void longWithLongDefaultIsNullUntilStored() {
        // The test pins that getLong with a Long default returns null, not the given 5, while the
        // key is absent.
        assertNull(PreferenceManager.getLong(context, "key", Long.valueOf(5)));
        PreferenceManager.putLong(context, "key", 7L);
        assertEquals(Long.valueOf(7), PreferenceManager.getLong(context, "key", Long.valueOf(5)));
        PreferenceManager.remove(context, "key");
        assertFalse(PreferenceManager.contains(context, "key"));
    }
}

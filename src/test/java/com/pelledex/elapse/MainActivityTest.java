/*
 * Drives MainActivity under Robolectric through its user paths: the first-start guide, the set
 * button's date picker, the elapsed counters and their timed refresh, and the profile screen's
 * date and time editors. Tests that need a birth date store it through PreferenceManager before
 * calling start, so the activity reads it on creation. Every test calls start, and the After hook
 * tears down the controller it builds. Fragments are looked up by the tags "birth", "profile",
 * "datePicker" and "timePicker", and each click is followed by idle so dialogs and screen changes
 * exist before they are looked up.
 */
package com.pelledex.elapse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelledex.elapse.utils.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does, each through MainActivity as Robolectric starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Milliseconds in one day, 86,400,000. The long literal makes 365 * DAY evaluate as long, so
     * the 31,536,000,000 it reaches does not overflow int.
     */
    static final long DAY = 24 * 3600000L;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * setup takes the activity through create, start and resume. The idle call then runs work
     * posted to the main looper, so fragment lookups see its results.
     */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void destroy() {
        // Relies on start having set controller, which every test does.
        controller.pause().stop().destroy();
    }

    /**
     * The month is 0-based, as the pickers store it, so month 1 is February.
     */
    void storeDate(int year, int month, int day) {
        PreferenceManager.putInt(app(), "birth_year", year);
        PreferenceManager.putInt(app(), "birth_month", month);
        PreferenceManager.putInt(app(), "birth_day", day);
    }

    android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The cast assumes the tagged fragment is a DialogFragment that is showing; otherwise
     * getDialog has no dialog to return.
     */
    Dialog dialog(String tag) {
        return ((DialogFragment) fragment(tag)).getDialog();
    }

    TextView text(String tag, int id) {
        return fragment(tag).getView().findViewById(id);
    }

    /**
     * The platform date and time picker dialogs are AlertDialogs, so BUTTON_POSITIVE is their OK.
     * Idling afterwards lets the resulting store and screen refresh finish.
     */
    void clickOk(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    void assertDate(DatePicker picker, int year, int month, int day) {
        assertEquals(year, picker.getYear());
        assertEquals(month, picker.getMonth());
        assertEquals(day, picker.getDayOfMonth());
    }

    /** Checks a counter against the time elapsed since birth, before and after it is read. */
    void assertElapsed(int id, long unit, long birth) {
        // The window allows 5 seconds of slack before the read, since the counter may have been
        // computed at the last refresh. Integer division floors. For example, 125,000 ms elapsed
        // at "after" with unit 60000 allows at most 2 minutes.
        long before = System.currentTimeMillis();
        long shown = Long.parseLong(text("birth", id).getText().toString());
        long after = System.currentTimeMillis();
        assertTrue(shown >= (before - 5000 - birth) / unit && shown <= (after - birth) / unit);
    }

    long birth(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, matching the values that TimeUtils.getBirthDate
        // zeroes, so the expected instant lines up exactly.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    void openProfile() {
        // Checks that the menu item exists first, so a missing menu fails here rather than at the
        // click.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_profile));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_profile));
        idle();
    }

    @Test
    public void firstStartShowsGuide() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_frame).getVisibility());
        assertNull(fragment("birth"));
    }

    @Test
    public void setButtonStoresDateAndShowsElapsed() {
        start();
        controller.recreate(); // a rotation: the old activity must not take the next change
        // recreate builds a new activity instance, so the field is read again and the clicks below
        // reach the live one.
        activity = controller.get();
        activity.findViewById(R.id.set).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog("datePicker");
        // Nothing is stored yet, so the picker opens at the fallback date of 1987 with 0-based
        // month 9 and day 30, the same fallback TimeUtils uses.
        assertDate(picker.getDatePicker(), 1987, 9, 30);

        // February 29 is valid because 2000 is a leap year.
        picker.updateDate(2000, 1, 29);
        clickOk(picker);

        assertEquals(2000, PreferenceManager.getInt(activity, "birth_year", 0));
        assertEquals(1, PreferenceManager.getInt(activity, "birth_month", 0));
        assertEquals(29, PreferenceManager.getInt(activity, "birth_day", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.guide_frame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_frame).getVisibility());
        assertTrue(fragment("birth") instanceof BirthElapseFragment);
    }

    @Test
    public void elapsedScreenShowsAndRefreshesUntilStopped() {
        storeDate(2000, 1, 29);
        PreferenceManager.putInt(app(), "birth_hour", 13);
        start();
        long birth = birth(2000, 1, 29, 13, 0);

        String yearsOld = text("birth", R.id.years_old).getText().toString();
        // The text is expected to begin with the number followed by a space. Only that first token
        // is parsed.
        double years = Double.parseDouble(yearsOld.substring(0, yearsOld.indexOf(' ')));
        // Years are counted as 365-day spans, and the 1e-6 tolerance absorbs the time between
        // rendering and this check.
        assertEquals((System.currentTimeMillis() - birth) / (365.0 * DAY), years, 1e-6);
        assertElapsed(R.id.year, 365 * DAY, birth);
        assertElapsed(R.id.month, 30 * DAY, birth);
        assertElapsed(R.id.week, 7 * DAY, birth);
        assertElapsed(R.id.day, DAY, birth);
        assertElapsed(R.id.hour, 3600000L, birth);
        assertElapsed(R.id.minute, 60000L, birth);

        TextView minute = text("birth", R.id.minute);
        // Overwrites the counter with "x" so the next assertion can only pass if a refresh writes
        // it again within the second of looper time.
        minute.setText("x");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertElapsed(R.id.minute, 60000L, birth);

        // After pause and stop, three seconds of looper time leave "x" in place, so the refresh
        // has stopped.
        controller.pause().stop();
        minute.setText("x");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("x", minute.getText().toString());
    }

    @Test
    public void menuOpensProfileWithStoredDateAndTime() {
        storeDate(2000, 1, 29);
        PreferenceManager.putInt(app(), "birth_hour", 13);
        PreferenceManager.putInt(app(), "birth_minute", 45);
        start();
        openProfile();
        // The date shows as year-month-day with a 1-based, zero-padded month: stored month 1
        // appears as 02.
        assertEquals("2000-02-29", text("profile", R.id.date).getText().toString());
        assertEquals("13:45", text("profile", R.id.time).getText().toString());
    }

    @Test
    public void profileEditDateStoresAndRefreshes() {
        storeDate(2000, 1, 29);
        start();
        openProfile();
        fragment("profile").getView().findViewById(R.id.edit_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog("datePicker");
        // The profile's picker opens at the stored date rather than at the fallback date.
        assertDate(picker.getDatePicker(), 2000, 1, 29);

        picker.updateDate(1990, 0, 1);
        clickOk(picker);

        assertEquals("1990-01-01", text("profile", R.id.date).getText().toString());
        // No hour or minute is stored, so the new birth instant is midnight on 1990-01-01.
        assertElapsed(R.id.day, DAY, birth(1990, 0, 1, 0, 0));
    }

    @Test
    public void profileEditTimeStoresAndRefreshes() {
        storeDate(2000, 1, 29);
        start();
        openProfile();
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        fragment("profile").getView().findViewById(R.id.edit_time).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) dialog("timePicker");
        int hour = shadowOf(picker).getHourOfDay();
        // Also accepts the next hour in case the clock crosses an hour between reading now and
        // opening the dialog. For example, with now at 23, an hour of 0 also passes.
        assertTrue(hour == now || hour == (now + 1) % 24);
        // The picker follows the device's 12- or 24-hour setting.
        assertEquals(DateFormat.is24HourFormat(activity), shadowOf(picker).getIs24HourView());

        picker.updateTime(13, 45);
        clickOk(picker);

        assertEquals(13, PreferenceManager.getInt(activity, "birth_hour", 0));
        assertEquals(45, PreferenceManager.getInt(activity, "birth_minute", 0));
        assertEquals("13:45", text("profile", R.id.time).getText().toString());
        // The minute counter is recomputed from the newly stored 13:45, not from the earlier
        // midnight.
        assertElapsed(R.id.minute, 60000L, birth(2000, 1, 29, 13, 45));
    }
}

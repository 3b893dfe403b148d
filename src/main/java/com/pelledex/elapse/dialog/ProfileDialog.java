/*
 * Dialog that shows the stored birth date and time, with buttons that open a date picker and a
 * time picker. Each picker writes its fields through PreferenceManager under birth_* keys and
 * sends the local ACTION_PROFILE_CHANGE broadcast. MainActivity's receiver then finds this dialog
 * by its "profile" tag and calls updateView, so the dialog does not refresh itself after an edit.
 * The time picker is a public static nested DialogFragment, so the fragment manager can recreate
 * it without an enclosing instance.
 */
package com.pelledex.elapse.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelledex.elapse.R;
import com.pelledex.elapse.utils.PreferenceManager;
import com.pelledex.elapse.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileDialog extends DialogFragment implements View.OnClickListener {
    TextView birthDateText, birthTimeText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; requestFeature has to run before the window content is
        // set, which is why it comes first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout = inflater.inflate(R.layout.dialog_profile, container, false);

        birthDateText = layout.findViewById(R.id.date);
        birthTimeText = layout.findViewById(R.id.time);

        layout.findViewById(R.id.edit_date).setOnClickListener(this);
        layout.findViewById(R.id.edit_time).setOnClickListener(this);

        // Fills the texts when first shown; later refreshes come from MainActivity's receiver.
        updateView();

        return layout;
    }

    public void updateView() {
        Date date = TimeUtils.getBirthDate(getContext());
        // Both formatters are built on each call with the default locale and time zone, and they
        // read the same Date so date and time stay consistent.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        birthDateText.setText(dateFormat.format(date));
        birthTimeText.setText(timeFormat.format(date));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_date:
                showDatePickerDialog(v);
                break;
            case R.id.edit_time:
                showTimePickerDialog(v);
                break;
        }
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment;
        // Uses the same keys and defaults as MainActivity's picker, so both start from the same
        // stored date.
        int year = PreferenceManager.getInt(getContext(), "birth_year", 1987);
        int month = PreferenceManager.getInt(getContext(), "birth_month", 9);
        int day = PreferenceManager.getInt(getContext(), "birth_day", 30);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                PreferenceManager.putInt(getContext(), "birth_year", year);
                PreferenceManager.putInt(getContext(), "birth_month", monthOfYear);
                PreferenceManager.putInt(getContext(), "birth_day", dayOfMonth);

                Intent intent = new Intent("ACTION_PROFILE_CHANGE");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        };
        newFragment = DatePickerDialog.newInstance(listener, year, month, day);
        // Shown through the activity's fragment manager, so the picker sits beside this dialog
        // rather than inside it.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // When no time is stored, the picker starts at the device's current hour and minute.
            int hour = PreferenceManager.getInt(getContext(), "birth_hour", c.get(Calendar.HOUR_OF_DAY));
            int minute = PreferenceManager.getInt(getContext(), "birth_minute", c.get(Calendar.MINUTE));

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // hourOfDay comes from the picker on a 0 to 23 scale, whatever display mode was used.
            PreferenceManager.putInt(getContext(), "birth_hour", hourOfDay);
            PreferenceManager.putInt(getContext(), "birth_minute", minute);

            // Sends the same broadcast as a date change, so MainActivity refreshes this dialog and
            // the elapse counters.
            Intent intent = new Intent("ACTION_PROFILE_CHANGE");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}

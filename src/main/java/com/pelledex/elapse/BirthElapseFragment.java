/*
 * Shows the time elapsed since the stored birth date as fractional years, and as whole years,
 * months, weeks, days, hours and minutes. The birth instant is read through TimeUtils when the
 * view is created and again in onBirthDateChange. updateView recomputes every counter from that
 * instant against the current clock. A handler loop runs between onStart and onStop to keep the
 * counters current, and the options menu opens the profile dialog under the "profile" tag, which
 * MainActivity's receiver looks up by that tag.
 */
package com.pelledex.elapse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelledex.elapse.dialog.ProfileDialog;
import com.pelledex.elapse.utils.TimeUtils;

public class BirthElapseFragment extends Fragment {


    // Refreshes the counters once a second while started
    Handler mainHandler = new Handler(){
        // Each message reposts itself after a second, so one message keeps the loop alive until
        // onStop removes it.
        @Override
        public void handleMessage(Message msg) {
            updateView();
            sendEmptyMessageDelayed(0,DateUtils.SECOND_IN_MILLIS);
        }
    };

    /**
     * These are assigned in onCreateView, and updateView needs all of them set; that holds because
     * onCreateView calls it itself and onStart, which starts the loop, comes after view creation.
     */
    TextView yearsOldText,yearText, monthText, weekText, dayText, hourText, minuteText;
    /**
     * Birth instant in epoch milliseconds, cached so each tick avoids rereading preferences.
     */
    long birthTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An immediate first message refreshes the counters at once and starts the self-reposting
        // loop.
        mainHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        mainHandler.removeMessages(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_birth_elapse, container, false);

        yearsOldText = layout.findViewById(R.id.years_old);
        yearText = layout.findViewById(R.id.year);
        monthText = layout.findViewById(R.id.month);
        weekText = layout.findViewById(R.id.week);
        dayText = layout.findViewById(R.id.day);
        hourText = layout.findViewById(R.id.hour);
        minuteText = layout.findViewById(R.id.minute);

        // This must be read before the updateView call below, which measures elapsed time from it.
        birthTime = TimeUtils.getBirthDate(getContext()).getTime();

        updateView();

        return layout;
    }

    /**
     * Called by MainActivity's broadcast receiver after the birth date or time is edited.
     */
    public void onBirthDateChange() {
        birthTime = TimeUtils.getBirthDate(getContext()).getTime();
        updateView();
    }

    protected void updateView() {
        long current = System.currentTimeMillis();

        // Uses 365-day years and ignores leap days; for example, 3,652 days elapsed gives about
        // 10.005, shown through the format string and truncated to 10 for the year counter.
        double yearsOld = (current - birthTime) / (365.0 * DateUtils.DAY_IN_MILLIS);
        yearsOldText.setText(String.format(getString(R.string.years_old),yearsOld));

        yearText.setText(""+((int)yearsOld));

        // DAY_IN_MILLIS is a long, so the 30-day divisor, 2,592,000,000, which is past the int
        // range, doesn't overflow.
        int months = (int) ((current - birthTime) / (30 * DateUtils.DAY_IN_MILLIS));
        monthText.setText("" + months);

        // Every counter divides the same elapsed span, so they are totals, not remainders; for
        // example, 10 days gives 1 week and 10 days.
        int weeks = (int) ((current - birthTime) / DateUtils.WEEK_IN_MILLIS);
        weekText.setText("" + weeks);

        int days = (int) ((current - birthTime) / DateUtils.DAY_IN_MILLIS);
        dayText.setText("" + days);

        int hours = (int) ((current - birthTime) / DateUtils.HOUR_IN_MILLIS);
        hourText.setText("" + hours);

        int minutes = (int) ((current - birthTime) / DateUtils.MINUTE_IN_MILLIS);
        minuteText.setText("" + minutes);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_profile:
                showProfileDialog();
                result = true;
                break;
            default:
                // Items other than the profile action get the default handling.
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    public void showProfileDialog() {
        ProfileDialog dialog = new ProfileDialog();
        // The "profile" tag is what MainActivity's receiver searches for to refresh an open
        // dialog.
        dialog.show(getActivity().getSupportFragmentManager(), "profile");
    }
}

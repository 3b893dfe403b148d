/*
 * Hosts the single screen: a guide frame with a set button until a birth date is chosen, then a
 * content frame holding BirthElapseFragment. Picking a date stores year, month and day through
 * PreferenceManager and sends a local ACTION_PROFILE_CHANGE broadcast. The receiver, registered in
 * onCreate and removed in onDestroy, reruns updateView and refreshes any profile dialog and elapse
 * fragment it finds by tag. ProfileDialog sends the same broadcast, so the date and time edits
 * made there reach this receiver too.
 */
package com.pelledex.elapse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;

import com.pelledex.elapse.dialog.DatePickerDialog;
import com.pelledex.elapse.dialog.ProfileDialog;
import com.pelledex.elapse.utils.PreferenceManager;
import com.pelledex.elapse.utils.TimeUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The set button on the guide frame is dispatched through onClick below.
        findViewById(R.id.set).setOnClickListener(this);
        // Sets the initial frame visibility before the receiver exists, so the first state does
        // not depend on a broadcast.
        updateView();

        IntentFilter filter = new IntentFilter("ACTION_PROFILE_CHANGE");
        // The action string must match the one sent by both date pickers and the time picker.
        LocalBroadcastManager.getInstance(this).registerReceiver(profileChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // A destroyed activity left registered would commit fragments on the next change.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileChangeReceiver);
        super.onDestroy();
    }

    BroadcastReceiver profileChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
            ProfileDialog fragment = (ProfileDialog) getSupportFragmentManager().findFragmentByTag("profile");
            if(fragment!=null){
                fragment.updateView();
            }
            BirthElapseFragment birthElapseFragment = (BirthElapseFragment)
                    getSupportFragmentManager().findFragmentByTag("birth");
            if(birthElapseFragment!=null){
                birthElapseFragment.onBirthDateChange();
            }
        }
    };

    public void updateView() {
        // Chooses the frame by TimeUtils.isBirthDateChoice: the content frame when it is true, the
        // guide frame otherwise.
        if (TimeUtils.isBirthDateChoice(this)) {
            findViewById(R.id.guide_frame).setVisibility(View.GONE);
            findViewById(R.id.content_frame).setVisibility(View.VISIBLE);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, BirthElapseFragment.class.getName(), null);
            // replace clears content_frame before adding, so it holds a single fragment, and the
            // "birth" tag lets the receiver find it.
            fragmentTransaction.replace(R.id.content_frame, fragment, "birth");
            fragmentTransaction.commit();
        } else {
            findViewById(R.id.guide_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.content_frame).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set:
                showDatePickerDialog(v);
                break;
        }
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment;
        // These defaults apply when nothing is stored yet and only seed the picker's initial
        // values.
        int year = PreferenceManager.getInt(getContext(), "birth_year", 1987);
        int month = PreferenceManager.getInt(getContext(), "birth_month", 9);
        int day = PreferenceManager.getInt(getContext(), "birth_day", 30);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's monthOfYear is stored unchanged under birth_month.
                PreferenceManager.putInt(getContext(), "birth_year", year);
                PreferenceManager.putInt(getContext(), "birth_month", monthOfYear);
                PreferenceManager.putInt(getContext(), "birth_day", dayOfMonth);

                // A broadcast is sent instead of calling updateView directly, so every registered
                // screen refreshes in one place.
                Intent intent = new Intent("ACTION_PROFILE_CHANGE");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        };
        newFragment = DatePickerDialog.newInstance(listener, year, month, day);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
}

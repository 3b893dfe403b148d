/*
 * Activity base class whose getContext returns the activity itself as its Context.
 */
package com.pelledex.elapse;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public Context getContext() {
        return this;
    }
}

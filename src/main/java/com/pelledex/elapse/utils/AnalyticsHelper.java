/*
 * Static hooks for screen views and categorized events; since the bodies are empty, calls can come
 * in any order, even before initialize.
 */
package com.pelledex.elapse.utils;

import android.content.Context;

/**
 * Analytics hooks; all methods are currently no-ops.
 */
public class AnalyticsHelper {

    public static void initialize(Context pContext) {
    }

    public static void sendView(String pScreenName) {
    }

    public static void sendEvent(String pCategory, String pAction, String pLabel, Long pValue) {
    }

}

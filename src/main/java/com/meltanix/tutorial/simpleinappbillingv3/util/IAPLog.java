/*
 * Writes debug messages to the Android log under one fixed tag, SIAPv3.
 */
package com.meltanix.tutorial.simpleinappbillingv3.util;

import android.util.Log;

public class IAPLog {

    private static final String TAG = "SIAPv3";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

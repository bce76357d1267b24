/*
 * Writes debug-level messages to Android's log under the tag "ElexLog".
 */
package com.dalrolio.utils;

import android.util.Log;

public class ElexLog {

    public static void d(String msg) {
        Log.d("ElexLog", msg);
    }
}

/* Stand-in for the TIM SDK (no registry serves it): the terminal API on Android, made from an Activity. */
package com.velneria.timapi;

import android.app.Activity;

public class TerminalAndroid extends Terminal {
    private static Activity activity;

    /** Keeps the Activity the terminals belong to; called when the Activity is created. */
    public static void onCreate(Activity activity) {
        TerminalAndroid.activity = activity;
    }

    public TerminalAndroid(Activity activity, TerminalSettings settings) {
        super(settings);
        onCreate(activity);
    }
}

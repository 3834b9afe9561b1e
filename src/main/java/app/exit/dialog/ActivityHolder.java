package app.exit.dialog;

import android.app.Activity;

/**
 * 当前Activity: the app's current activity, set by the app.
 */
public class ActivityHolder {

    public static Activity activity;
}

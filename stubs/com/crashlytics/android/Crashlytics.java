package com.crashlytics.android;

/* Stand-in for the Crashlytics kit (crash reporting is not rebuilt here): a plain kit. */

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

/*
 * Turns on Crashlytics crash reporting through Fabric when the process starts, then hands the
 * application to the promotion adapter's startup hook.
 */
package com.dalvaria.tos.gp;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.dalrolio.hcg.adapter.PromotionServiceAdapter;

import io.fabric.sdk.android.Fabric;

public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        PromotionServiceAdapter.triggerEventApplicationOnCreate(this);
    }
}

package io.fabric.sdk.android;

/*
 * Stand-in for Fabric, the crash-reporting host (not rebuilt here): with() keeps the kits it is
 * started with and logs them; nothing is reported anywhere.
 */

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static List<Kit> kits;

    public static void with(Context context, Kit... kits) {
        Fabric.kits = Arrays.asList(kits);
        Log.i("Fabric", "started with " + Fabric.kits);
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}

package io.fabric.sdk.android;

/* Stand-in for Fabric's kit type (crash reporting is not rebuilt here). */
public abstract class Kit {
}

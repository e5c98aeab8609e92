/*
 * Keeps one process-wide instance, which starts as the default one. The field is volatile, so a
 * replacement is seen by every thread, and zza returns it.
 */
package com.google.android.gms.internal.stats;

public final class zzh {
    // Default instance, also used as the initial current instance
    public static final zze DEFAULT_INSTANCE = new StatsDefaultInstance(null);
    public static volatile zze currentInstance = DEFAULT_INSTANCE;

    public static zze zza() {
        return currentInstance;
    }
}

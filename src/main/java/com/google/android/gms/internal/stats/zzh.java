package com.google.android.gms.internal.stats;

public final class zzh {
    // Default instance, also used as the initial current instance
    public static final zze a = new StatsDefaultInstance(null);
    public static volatile zze b = a;

    public static zze zza() {
        return b;
    }
}

package com.google.android.gms.internal.cloudmessaging;

public final class zze {
    // Default instance, also used as the initial current instance
    public static final zzb a = new CloudMessagingDefaultInstance(null);
    public static volatile zzb b = a;

    public static zzb zza() {
        return b;
    }
}

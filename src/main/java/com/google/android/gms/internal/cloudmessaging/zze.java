/*
 * Keeps one process-wide instance, which starts as the default one. The field is volatile, so a
 * replacement is seen by all threads, and zza returns it.
 */
package com.google.android.gms.internal.cloudmessaging;

public final class zze {
    // Default instance, also used as the initial current instance
    public static final zzb DEFAULT_INSTANCE = new CloudMessagingDefaultInstance(null);
    public static volatile zzb currentInstance = DEFAULT_INSTANCE;

    public static zzb zza() {
        return currentInstance;
    }
}

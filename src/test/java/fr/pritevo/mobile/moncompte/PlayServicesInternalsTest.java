/*
 * Asserts that zze.zza() and zzh.zza() each return their class's DEFAULT_INSTANCE, and that a new
 * stats.zzd is a Closeable.
 */
package fr.pritevo.mobile.moncompte;

import static org.junit.Assert.*;

import java.io.Closeable;

import org.junit.Test;

public class PlayServicesInternalsTest {
    @Test
    public void currentInstancesStartAsTheDefaultOnesAndZzdIsACloseable() {
        assertSame(com.google.android.gms.internal.cloudmessaging.zze.DEFAULT_INSTANCE,
                com.google.android.gms.internal.cloudmessaging.zze.zza());
        assertSame(com.google.android.gms.internal.stats.zzh.DEFAULT_INSTANCE, com.google.android.gms.internal.stats.zzh.zza());
        assertTrue(new com.google.android.gms.internal.stats.zzd() instanceof Closeable);
    }
}

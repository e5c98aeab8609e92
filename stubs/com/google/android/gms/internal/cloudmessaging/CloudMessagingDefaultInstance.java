// Stand-in for a Play services internal class that no registry serves: the default instance
// of cloudmessaging.zzb, built by zze with a null argument.
package com.google.android.gms.internal.cloudmessaging;

public final class CloudMessagingDefaultInstance implements zzb {
    public CloudMessagingDefaultInstance(Object unused) {
    }
}

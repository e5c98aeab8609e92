// Stand-in for a Play services internal class that no registry serves: the default instance
// of stats.zze, built by zzh with a null argument.
package com.google.android.gms.internal.stats;

public final class StatsDefaultInstance implements zze {
    public StatsDefaultInstance(Object unused) {
    }
}

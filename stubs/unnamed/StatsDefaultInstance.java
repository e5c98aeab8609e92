// Stand-in for a Play services internal class that no registry serves: the default instance
// of stats.zze, built by zzh with a null argument.
package unnamed;

import com.google.android.gms.internal.stats.zze;

public final class StatsDefaultInstance implements zze {
    public StatsDefaultInstance(Object unused) {
    }
}

// Stand-in for a Play services internal class that no registry serves: the closeable base
// of stats.zzd, which gives its close().
package com.google.android.gms.internal.stats;

import java.io.Closeable;

public abstract class StatsCloseableBase implements Closeable {
}

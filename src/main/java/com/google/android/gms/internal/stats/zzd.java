/*
 * Subclass of StatsCloseableBase that overrides close and gives finalize an empty body.
 */
package com.google.android.gms.internal.stats;

public final class zzd extends StatsCloseableBase {
    @Override
    public final void close() {
        throw null;
    }

    @Override
    public final void finalize() {
    }
}

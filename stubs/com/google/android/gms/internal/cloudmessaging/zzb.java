// Stand-in for a Play services internal type that no registry serves: the type of the instance
// that zze holds. The project's files call none of its members.
package com.google.android.gms.internal.cloudmessaging;

public interface zzb {
}

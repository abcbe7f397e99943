/*
 * l1 extends d2_2 and registers one shared default instance with d2_2 when the class loads. h
 * answers each request by its number.
 */
package com.google.android.gms.internal.cast;

public final class l1 extends d2_2 {
    private static final l1 zzb;
    private int zzd;
    private long zze;
    private long zzf;
    private i2_2 zzg = D2_2.n;

    static {
        l1 defaultInstance = new l1();
        zzb = defaultInstance;
        d2_2.e(l1.class, defaultInstance);
    }

    @Override
    public final Object h(int i, d2_2 other) {
        // The request number minus one picks the answer. 0 gives the byte 1, 2 gives a new E2_2
        // built around the default instance, 3 gives a fresh l1, 4 gives a new d1_2, 5 gives the
        // default instance, and any other value gives null.
        int method = i - 1;
        if (method != 0) {
            if (method != 2) {
                if (method != 3) {
                    if (method != 4) {
                        if (method != 5) {
                            return null;
                        }
                        return zzb;
                    }
                    return new d1_2(zzb);
                }
                return new l1();
            }
            return new E2_2(zzb, "", new Object[]{"", "", "", "", m1_2.class});
        }
        return (byte) 1;
    }
}

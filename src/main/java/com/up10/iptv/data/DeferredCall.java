/*
 * Pairs one target object with a no-argument call chosen by kind. Kind 0 treats the target as a
 * DeviceTransfer.Finder, and every other kind treats it as a LicenseManager.
 */
package com.up10.iptv.data;

/** Lambdas sem argumento que usam [target]; [kind] escolhe qual chamar. */
public final class DeferredCall implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;

    public DeferredCall(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if target doesn't match the kind, so whoever
                // constructs this must pair them correctly.
                DeviceTransfer.Finder finder = (DeviceTransfer.Finder) this.target;
                return DeviceTransfer$Finder$resolveNext$1$1.continueResolving(finder);
            default:
                return LicenseManager.readClientCode((LicenseManager) this.target);
        }
    }
}

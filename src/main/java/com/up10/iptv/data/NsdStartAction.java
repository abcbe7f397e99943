/*
 * Binds a DeviceTransfer.Finder and one NsdServiceInfo into a deferred call. Kind 0 runs onFound
 * and every other kind runs onLost, both with the same finder and info.
 */
package com.up10.iptv.data;

import android.net.nsd.NsdServiceInfo;

/** Ações do [DeviceTransfer.Finder] para um serviço NSD; [kind] escolhe qual chamar. */
public final class NsdStartAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final DeviceTransfer.Finder finder;
    public final NsdServiceInfo info;

    /**
     * The info is stored as given and passed to the handler on every call, so one instance always
     * reports on the same service.
     */
    public NsdStartAction(DeviceTransfer.Finder finder, NsdServiceInfo nsdServiceInfo, int kind) {
        this.kind = kind;
        this.finder = finder;
        this.info = nsdServiceInfo;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DeviceTransfer.Finder finder = this.finder;
                return DeviceTransfer$Finder$start$l$1.onFound(finder, this.info);
            default:
                DeviceTransfer.Finder finder2 = this.finder;
                return DeviceTransfer$Finder$start$l$1.onLost(finder2, this.info);
        }
    }
}

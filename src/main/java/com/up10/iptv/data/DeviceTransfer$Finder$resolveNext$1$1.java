/*
 * The listener of one NsdManager.resolveService call made by Finder.resolveNext. The outcome is
 * posted to the main thread: a resolved sender joins the Finder's list (onResolved), a failed
 * resolve is dropped (continueResolving); either way the next queued service is resolved.
 */
package com.up10.iptv.data;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import kotlin.Unit;

public final class DeviceTransfer$Finder$resolveNext$1$1 implements NsdManager.ResolveListener {
    public final DeviceTransfer.Finder finder;

    public DeviceTransfer$Finder$resolveNext$1$1(DeviceTransfer.Finder finder) {
        this.finder = finder;
    }

    @Override
    public void onServiceResolved(NsdServiceInfo info) {
        DeviceTransfer.ui(() -> onResolved(finder, this, info));
    }

    @Override
    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
        DeviceTransfer.ui(new DeferredCall(finder, 0));
    }

    /** Lists the resolved sender (replacing an older entry of the same name) and resolves the next one. */
    public static Object onResolved(DeviceTransfer.Finder finder, DeviceTransfer$Finder$resolveNext$1$1 listener, NsdServiceInfo info) {
        finder.getSenders().removeIf(s -> s.getServiceName().equals(info.getServiceName()));
        finder.getSenders().add(info);
        if (finder.resolver == listener) finder.resolver = null;
        finder.resolveNext();
        return Unit.INSTANCE;
    }

    public static Object continueResolving(DeviceTransfer.Finder finder) {
        finder.resolver = null;
        finder.resolveNext();
        return Unit.INSTANCE;
    }
}

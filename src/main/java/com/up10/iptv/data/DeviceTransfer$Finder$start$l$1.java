/*
 * The Finder's NSD discovery listener (the local l of Finder.start). Each service found or lost is
 * posted to the main thread as an NsdStartAction; the static methods are its bodies: a found
 * service joins the queue of services to resolve, a lost one leaves the queue and the list.
 */
package com.up10.iptv.data;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import kotlin.Unit;

public final class DeviceTransfer$Finder$start$l$1 implements NsdManager.DiscoveryListener {
    public final DeviceTransfer.Finder finder;

    public DeviceTransfer$Finder$start$l$1(DeviceTransfer.Finder finder) {
        this.finder = finder;
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        DeviceTransfer.ui(new NsdStartAction(finder, info, 0));
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        DeviceTransfer.ui(new NsdStartAction(finder, info, 1));
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        DeviceTransfer.ui(() -> {
            finder.setError("Falha ao procurar aparelhos na rede (NSD " + errorCode + ")");
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }

    private static boolean same(NsdServiceInfo a, NsdServiceInfo b) {
        return a.getServiceName().equals(b.getServiceName());
    }

    /** Queues a newly found sender for resolving; one already queued or listed is not queued again. */
    public static Object onFound(DeviceTransfer.Finder finder, NsdServiceInfo info) {
        for (NsdServiceInfo s : finder.pending) if (same(s, info)) return Unit.INSTANCE;
        for (NsdServiceInfo s : finder.getSenders()) if (same(s, info)) return Unit.INSTANCE;
        finder.pending.addLast(info);
        finder.resolveNext();
        return Unit.INSTANCE;
    }

    public static Object onLost(DeviceTransfer.Finder finder, NsdServiceInfo info) {
        finder.pending.removeIf(s -> same(s, info));
        finder.getSenders().removeIf(s -> same(s, info));
        return Unit.INSTANCE;
    }
}

/*
 * Dispatches a no-argument supplier by number. Kinds 0 to 8 each call one factory or getter
 * elsewhere, and every other value runs SignalMemory.preferences(). SignalMemory builds
 * SwitchSupplier(9) to get its preferences this way.
 */
package com.up10.iptv.data;

/** Lambdas sem argumento agrupadas; [kind] escolhe qual chamar. */
public final class SwitchSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public SwitchSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ChannelFrames.createStore();
            case 1:
                return IptvRepository.createClient();
            case 2:
                return IptvRepository.createJson();
            case 3:
                return ListaSite.createClient();
            case 4:
                return NetTest.HttpMeter.createClient();
            case 5:
                return ProgramImages.createCache();
            case 6:
                return Recommender.createPrefs();
            case 7:
                return SafeDns.isSecureDnsEnabled();
            case 8:
                return SafeDns.getSharedClient();
            // This branch also handles kind 9 and any number not listed, so an unknown kind still
            // returns the signals preferences.
            default:
                return SignalMemory.preferences();
        }
    }
}

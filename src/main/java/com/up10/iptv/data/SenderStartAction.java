/*
 * Defers a call on one DeviceTransfer.Sender. Kind 0 runs onStarted and every other kind runs
 * onStopped.
 */
package com.up10.iptv.data;

/** Ações do [DeviceTransfer.Sender]; [kind] escolhe qual chamar. */
public final class SenderStartAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final DeviceTransfer.Sender sender;

    public SenderStartAction(DeviceTransfer.Sender sender, int kind) {
        this.kind = kind;
        this.sender = sender;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Each call passes the same stored sender, so one instance can be invoked more
                // than once.
                return DeviceTransfer$Sender$start$1.onStarted(this.sender);
            default:
                return DeviceTransfer$Sender$start$1.onStopped(this.sender);
        }
    }
}

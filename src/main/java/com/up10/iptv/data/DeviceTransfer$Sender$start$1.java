/*
 * The Sender's NSD registration listener (the object Sender.start hands to registerService). Once
 * the service is registered it reports the start and serves the payload to every Finder that
 * connects, counting each delivery the Finder acknowledges with the payload's checksum; the end of
 * the registration reports the stop. The static methods are the bodies of the calls it posts to the
 * main thread.
 */
package com.up10.iptv.data;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

public final class DeviceTransfer$Sender$start$1 implements NsdManager.RegistrationListener {
    public final DeviceTransfer.Sender sender;
    public final ServerSocket server;
    public final DeviceTransfer.Payload payload;

    public DeviceTransfer$Sender$start$1(DeviceTransfer.Sender sender, ServerSocket server, DeviceTransfer.Payload payload) {
        this.sender = sender;
        this.server = server;
        this.payload = payload;
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo info) {
        DeviceTransfer.ui(new SenderStartAction(sender, 0));
        new Thread(this::serve, "transfer-sender").start();
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
        IOException error = new IOException("Falha ao anunciar na rede (NSD " + errorCode + ")");
        DeviceTransfer.ui(new SenderAction(sender, 2, error));
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo info) {
        DeviceTransfer.ui(new SenderStartAction(sender, 1));
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
    }

    /** Until the server socket is closed: one connection, one payload; a Finder that fails is skipped. */
    private void serve() {
        Ref.IntRef sent = new Ref.IntRef();
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10_000);
                payload.writeTo(new DataOutputStream(socket.getOutputStream()));
                DeviceTransfer.Payload ack = DeviceTransfer.Payload.readFrom(new DataInputStream(new BufferedInputStream(socket.getInputStream())));
                if (ack.getData().equals(payload.getSum())) {
                    sent.element++;
                    DeviceTransfer.ui(new SenderAction(sender, 0, sent));
                    DeviceTransfer.ui(new SenderAction(sender, 1, ack));
                }
            } catch (IOException ignored) {
                // closed by stop(), or a Finder that went away mid-transfer
            }
        }
    }

    public static Object handleRef(DeviceTransfer.Sender sender, Ref.IntRef sent) {
        sender.setSent(sent.element);
        return Unit.INSTANCE;
    }

    public static Object handlePayload(DeviceTransfer.Sender sender, DeviceTransfer.Payload ack) {
        sender.setLastReceiver(ack.getFrom());
        return Unit.INSTANCE;
    }

    public static Object onStarted(DeviceTransfer.Sender sender) {
        sender.setRunning(true);
        sender.setError(null);
        return Unit.INSTANCE;
    }

    public static Object onStopped(DeviceTransfer.Sender sender) {
        sender.setRunning(false);
        return Unit.INSTANCE;
    }
}

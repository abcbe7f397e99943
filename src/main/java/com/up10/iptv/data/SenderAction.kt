/*
 * Dispatches one stored payload by kind. Kinds 0, 1 and 2 hand it to the device-transfer sender's
 * handlers, and any other kind passes it as a String to SettingsStore.handleValue.
 */
package com.up10.iptv.data

import kotlin.jvm.internal.Ref.IntRef as u_2

class SenderAction(val sender: Any?, val kind: Int, val payload: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return `DeviceTransfer$Sender$start$1`.handleRef(sender as DeviceTransfer.Sender, payload as u_2)
            1 -> return `DeviceTransfer$Sender$start$1`.handlePayload(sender as DeviceTransfer.Sender, payload as DeviceTransfer.Payload)
            2 -> return DeviceTransfer.Sender.handleError(sender as DeviceTransfer.Sender, payload as Throwable)
        }
        return SettingsStore.handleValue(sender as SettingsStore, payload as String)
    }
}

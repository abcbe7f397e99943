/*
 * Runs a ServerSocket accept loop that registers each client in ClientRegistry.clients and serves
 * it on its own daemon thread, where handleClient runs, then the socket is closed and
 * unregistered, with failures ignored.
 */
package app.ponte

import java.io.Closeable
import java.net.ServerSocket
import java.net.Socket

/**
 * Background work in one Runnable: mode 0 runs the server accept loop, any other mode
 * serves a single accepted client socket.
 */
class ClientTask(val socket: Closeable, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val server = socket as ServerSocket
                while (!server.isClosed) {
                    // Any accept failure, such as the server socket being closed, ends the loop.
                    val client = runCatching { server.accept() }.getOrNull() ?: break
                    ClientRegistry.clients.add(client)
                    Thread(ClientTask(client, 1), "ponte-tv").apply { isDaemon = true }.start()
                }
            }
            else -> {
                val client = socket as Socket
                runCatching { ClientRegistry.handleClient(client) }
                runCatching { client.close() }
                ClientRegistry.clients.remove(client)
            }
        }
    }
}

/*
 * Stand-in for the app's update download (the APK file the update check names, /ativa/app-<version>.apk):
 * a few bytes with the zip signature an APK starts with.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer.reply

object ApkStub : HttpHandler {
    override fun handle(ex: HttpExchange) = ex.reply(200, byteArrayOf(0x50, 0x4B, 0x03, 0x04) + ByteArray(60), "application/vnd.android.package-archive")
}

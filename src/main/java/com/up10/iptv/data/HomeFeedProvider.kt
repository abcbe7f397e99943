/*
 * Serves the home feed JSON through ContentProvider.call and returns a fixed disconnected
 * placeholder when no snapshot is stored, while every table operation is inert.
 */
package com.up10.iptv.data

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Entrega o snapshot do feed da home sob demanda, via call("feed").
 * Só o próprio app ou quem tem a permissão HOME_FEED pode ler.
 */
class HomeFeedProvider : ContentProvider() {
    override fun onCreate() = true
    override fun call(method: String, arg: String?, extras: android.os.Bundle?): android.os.Bundle? {
        val ctx = context ?: return null
        // Calls from the app's own uid skip the permission check, and any other caller without the
        // permission gets a SecurityException before the method name is even checked.
        if (android.os.Binder.getCallingUid() != android.os.Process.myUid() &&
            ctx.checkCallingPermission("com.up10.iptv.permission.HOME_FEED") !=
            android.content.pm.PackageManager.PERMISSION_GRANTED) throw SecurityException("sem permissão")
        if (method != "feed") return null
        return android.os.Bundle().apply {
            // When HomeFeed.read returns null, callers still receive valid JSON with connected set
            // to false.
            putString("json", HomeFeed.read(ctx) ?: """{"v":1,"connected":false,"usedAt":0}""")
        }
    }
    override fun query(uri: Uri, p: Array<String>?, s: String?, sa: Array<String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, sa: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, sa: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}

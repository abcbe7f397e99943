/*
 * Installs the newer version found by AppUpdater: the APK is downloaded into a package-installer
 * session; when the system asks for the user's confirmation, its screen is opened.
 */
package update

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.up10.iptv.data.AppUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import services.AppServices

private const val STATUS = "com.up10.iptv.UPDATE_STATUS"

fun installUpdate(activity: Activity) {
    val url = AppUpdater.downloadUrl ?: return
    val app = activity.applicationContext
    (activity as ComponentActivity).lifecycleScope.launch {
        val done = withContext(Dispatchers.IO) {
            runCatching {
                val installer = app.packageManager.packageInstaller
                val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
                installer.openSession(id).use { session ->
                    AppServices.network().http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                        check(r.isSuccessful) { "HTTP ${r.code}" }
                        session.openWrite("update.apk", 0, -1).use { out -> r.body!!.byteStream().copyTo(out); session.fsync(out) }
                    }
                    ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
                        override fun onReceive(c: Context, i: Intent) {
                            if (i.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) != PackageInstaller.STATUS_PENDING_USER_ACTION) return app.unregisterReceiver(this)
                            @Suppress("DEPRECATION") (i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))?.let { c.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        }
                    }, IntentFilter(STATUS), ContextCompat.RECEIVER_NOT_EXPORTED)
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
                    session.commit(PendingIntent.getBroadcast(app, id, Intent(STATUS).setPackage(app.packageName), flags).intentSender)
                }
            }
        }
        Toast.makeText(app, if (done.isSuccess) "Instalando a atualização…" else "Não foi possível baixar a atualização", Toast.LENGTH_LONG).show()
    }
}

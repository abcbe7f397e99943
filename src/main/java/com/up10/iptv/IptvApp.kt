/*
 * The Application: it starts first and keeps itself as the instance every service hangs on. Each
 * app instance owns one of each service, built when first asked for: the SettingsStore (reached as
 * settings, prefs or AppServices.settings()), the HTTP client whose host names go through SafeDns,
 * the IPTV repository, the licence, the library and the recordings.
 */
package com.up10.iptv

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.up10.iptv.data.CrashReporter
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.SafeDns
import com.up10.iptv.data.SettingsStore
import okhttp3.OkHttpClient
import recorder.RecordingStore

class IptvApp : Application() {
    private val store by lazy { SettingsStore(this) }
    private val client by lazy {
        // The secure-DNS providers come from the settings, so a run can point them elsewhere.
        SafeDns.provedores = store.dnsProviders.split(' ').filter { it.isNotBlank() }
        OkHttpClient.Builder().dns(SafeDns).build()
    }
    private val repo by lazy { IptvRepository(this) }
    val license by lazy { LicenseManager(this) }
    val library by lazy { LibraryStore(this) }
    private val recs by lazy { RecordingStore(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        CrashReporter.install(this)
        // Reminders notify only while no activity of the app is started.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(a: Activity) { Reminders.appVisible++ }
            override fun onActivityStopped(a: Activity) { Reminders.appVisible-- }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    companion object {
        /** Java reads this as the static field IptvApp.instance. */
        lateinit var instance: IptvApp

        val settings: SettingsStore get() = instance.store

        /** The same store as [settings]. */
        val prefs: SettingsStore get() = settings

        /** The app's HTTP client; AppServices.network() and app() hand it on as well. */
        val http: OkHttpClient get() = instance.client

        /** The one IPTV repository. */
        val repository: IptvRepository get() = instance.repo

        /** The app's recordings, also reached as AppServices.recordings(). */
        val recordings: RecordingStore get() = instance.recs
    }
}

/*
 * The Application: it starts first, keeps itself as the instance every service hangs on, and holds
 * the app's single SettingsStore (reached as settings, prefs or AppServices.settings()).
 */
package com.up10.iptv

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.up10.iptv.data.CrashReporter
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.SettingsStore
import okhttp3.OkHttpClient

class IptvApp : Application() {
    val license by lazy { LicenseManager(this) }
    val library by lazy { LibraryStore(this) }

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

        val settings: SettingsStore by lazy { SettingsStore(instance) }

        /** The app's one HTTP client. */
        val http: OkHttpClient by lazy { OkHttpClient() }

        /** The same store as [settings]. */
        val prefs: SettingsStore get() = settings
    }
}

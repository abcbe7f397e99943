/*
 * The Application: it starts first, keeps itself as the instance every service hangs on, and holds
 * the app's single SettingsStore (reached as settings, prefs or AppServices.settings()).
 */
package com.up10.iptv

import android.app.Application
import com.up10.iptv.data.SettingsStore
import recorder.RecordingStore

class IptvApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /** Java reads this as the static field IptvApp.instance. */
        lateinit var instance: IptvApp

        val settings: SettingsStore by lazy { SettingsStore(instance) }

        /** The same store as [settings]. */
        val prefs: SettingsStore get() = settings

        /** The app's recordings, also reached as AppServices.recordings(). */
        val recordings: RecordingStore by lazy { RecordingStore(instance) }
    }
}

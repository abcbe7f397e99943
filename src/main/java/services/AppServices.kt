/*
 * The app's services as the data and UI code reach them from Java and Kotlin: static accessors over
 * IptvApp and its companion, which own each service.
 */
package services

import android.app.Application
import android.content.Context
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.SettingsStore
import recorder.RecordingStore

object AppServices {
    @JvmStatic fun context(): Context = IptvApp.instance

    @JvmStatic fun settings(): SettingsStore = IptvApp.settings

    /** Holds the app's HTTP client as `http` (ActivationSite). */
    @JvmStatic fun network(): IptvApp.Companion = IptvApp

    /** The same holder as [network] (GameChannels reads `app().http`). */
    @JvmStatic fun app(): IptvApp.Companion = IptvApp

    @JvmStatic fun license(): LicenseManager = IptvApp.instance.license

    @JvmStatic fun library(): LibraryStore = IptvApp.instance.library

    @JvmStatic fun recordings(): RecordingStore = IptvApp.recordings

    /** The locator itself, with the [application] the services hang on. */
    @JvmStatic fun instance(): AppServices = this

    val application: Application get() = IptvApp.instance
}

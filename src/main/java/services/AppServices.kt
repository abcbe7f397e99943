/*
 * The app's services as the data and UI code reach them from Java and Kotlin: static accessors over
 * IptvApp and its companion, which own each service.
 */
package services

import android.content.Context
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LicenseManager
import com.up10.iptv.data.SettingsStore

object AppServices {
    @JvmStatic fun context(): Context = IptvApp.instance

    @JvmStatic fun settings(): SettingsStore = IptvApp.settings

    /** The app object with its shared OkHttpClient (http). */
    @JvmStatic fun network(): IptvApp.Companion = IptvApp

    @JvmStatic fun app(): IptvApp.Companion = IptvApp

    @JvmStatic fun license(): LicenseManager = IptvApp.instance.license

    @JvmStatic fun library(): LibraryStore = IptvApp.instance.library
}

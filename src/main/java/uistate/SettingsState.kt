/*
 * The app settings as the IPTV sign-in screen sees them: the store, and whether the stored account
 * is an M3U list (the tab the screen opens on).
 */
package uistate

import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.SettingsStore

class SettingsState(val store: SettingsStore, val repository: IptvRepository) {
    val startsOnM3u: Boolean get() = repository.isM3u
}

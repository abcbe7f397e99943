/*
 * The sign-in form of the IPTV screen as its two tabs (Xtream panel, M3U list) edit it: the fields
 * of each tab, the mode, and what a typed or pasted server address goes through (onServerText, a
 * HomeContent link handler that splits a full link into server, user and password).
 */
package app.iptv.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ToggleHandler(
    val scope: CoroutineScope,
    val m3uMode: MutableState<Boolean>,
    val server: MutableState<String>,
    val user: MutableState<String>,
    val pass: MutableState<String>,
    val m3uUrl: MutableState<String>,
    val m3uName: MutableState<String>,
    val onServerText: (Any?) -> Any?,
) {
    fun select(m3u: Boolean) { m3uMode.value = m3u }
}

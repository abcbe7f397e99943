/*
 * Resolves the repository itself, fetches the EPG by streamId and keeps the first entry whose
 * isLive accepts nowTime; an empty guide gives null.
 */
package app.ui.browse

import androidx.compose.runtime.ProduceStateScope as w0_2

import com.up10.iptv.IptvApp

import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/**
 * Sets [scope]'s value to the EPG entry of [stream] that is live at [nowTime],
 * or to null when none is.
 */
suspend fun loadCurrentProgram(stream: LiveStream, scope: w0_2<Program?>, nowTime: Long) {
    val repository: IptvRepository = IptvApp.repository
    scope.value = repository.epg(stream.streamId).firstOrNull { it.isLive(nowTime) }
}

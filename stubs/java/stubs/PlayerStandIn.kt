/*
 * Stands in for the device's video decoding and drawing (ExoPlayer's renderers): Robolectric has no
 * codecs, and the panel stand-in's stream files are a few bytes no extractor reads. The player built
 * here has one renderer that draws nothing (it takes no track, so the player keeps its own clock)
 * and a media source that asks for the stream's address (over HTTP, or a file
 * on disk): a refused or missing stream then fails as a source error, as on a device; a stream that
 * is there plays as an hour of silence, so ExoPlayer's states (buffering, ready, ended) run. Each
 * address asked for is kept in [requested]. PlayerActivity.newPlayer is pointed here by install().
 */
package stubs

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.exoplayer.BaseRenderer
import androidx.media3.exoplayer.RendererCapabilities
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.datasource.DefaultDataSource
import com.up10.iptv.ui.player.PlayerActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

object PlayerStandIn {
    val requested = CopyOnWriteArrayList<String>()

    fun install() {
        PlayerActivity.newPlayer = ::build
    }

    fun build(context: Context): ExoPlayer =
        ExoPlayer.Builder(context, RenderersFactory { _, _, _, _, _ -> arrayOf(Screen()) }, Sources(context)).build()

    private class Screen : BaseRenderer(C.TRACK_TYPE_VIDEO) {
        override fun getName() = "PlayerStandIn"
        override fun supportsFormat(format: Format) = RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE)
        override fun render(positionUs: Long, elapsedRealtimeUs: Long) {}
        override fun isReady() = true
        override fun isEnded() = true
    }

    private class Sources(private val context: Context) : MediaSource.Factory {
        override fun createMediaSource(item: MediaItem): MediaSource {
            val uri = item.localConfiguration!!.uri.toString()
            requested += uri
            val there = runCatching {
                if (uri.startsWith("http")) (URL(uri).openConnection() as HttpURLConnection).run { responseCode.also { disconnect() } } in 200..299
                else File(Uri.parse(uri).path!!).exists()
            }.getOrDefault(false)
            return if (there) SilenceMediaSource.Factory().setDurationUs(3_600_000_000L).createMediaSource()
            else ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(item)
        }

        override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider) = this

        override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy) = this

        override fun getSupportedTypes() = intArrayOf(C.CONTENT_TYPE_OTHER)
    }
}

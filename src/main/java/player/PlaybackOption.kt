/*
 * One way to play a live channel (PlayerActivity.switchTo): the stream format asked of the panel.
 */
package player

enum class PlaybackOption(val label: String, val format: String) {
    TS("MPEG-TS", "ts"),
    HLS("HLS (m3u8)", "m3u8"),
}

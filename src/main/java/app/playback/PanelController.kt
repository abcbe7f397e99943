/*
 * What the record sheet (PanelUi.Panel) offers and does: durations in minutes, and the choice
 * handed to the player (record for that long, or extend the recording running).
 */
package app.playback

import com.up10.iptv.ui.player.PlayerActivity

class PanelController(private val activity: PlayerActivity) {
    val options = listOf(15, 30, 60, 120)

    fun pick(minutes: Int) = activity.recordFor(minutes)

    fun close() = PlayerActionTask(activity, 24).invoke()
}

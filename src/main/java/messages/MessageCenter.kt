/*
 * Messages for the player screen from elsewhere in the app: a text put in pendingMessage is shown by
 * the open player (MessageDisplayCoroutine) and then cleared. current is the message on screen.
 */
package messages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.playback.PlayerState

object MessageCenter {
    @JvmField val current: MutableState<Any?> = PlayerState.messageState
    @JvmField val pendingMessage: MutableState<String?> = mutableStateOf(null)
}

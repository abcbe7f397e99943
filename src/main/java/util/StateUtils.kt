/*
 * The one helper the player's code calls (as StateUtils.increment, restoreFocus and
 * Helpers.updateState) to bump an int state: the effects keyed on it (immersive mode, focus, the
 * channel banner, refreshes) run again.
 */
package util

import androidx.compose.runtime.MutableIntState

object StateUtils {
    /** Adds [n] to [state]; [owner] is the screen the state belongs to. */
    @JvmStatic fun increment(state: MutableIntState, n: Int, @Suppress("UNUSED_PARAMETER") owner: Any?) {
        state.intValue += n
    }
}

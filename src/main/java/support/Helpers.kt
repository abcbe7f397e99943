/*
 * Helpers.updateState, as the swipe callback calls it: a bump of an int state (the channel
 * banner's), the same as util.StateUtils.increment.
 */
package support

import androidx.compose.runtime.MutableIntState
import util.StateUtils

object Helpers {
    fun updateState(state: MutableIntState, n: Int, owner: Any?) = StateUtils.increment(state, n, owner)
}

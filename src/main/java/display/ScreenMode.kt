/*
 * The player's code reapplies the screen mode (immersive) as ScreenMode.apply: a bump of the int
 * state that the activity's effect is keyed on, the same as util.StateUtils.increment.
 */
package display

import androidx.compose.runtime.MutableIntState
import util.StateUtils

object ScreenMode {
    @JvmStatic fun apply(state: MutableIntState, n: Int, owner: Any?) = StateUtils.increment(state, n, owner)
}

/*
 * restoreFocus, as PlayerActions calls it: bumps the int state the player's focus effect is keyed
 * on (util.StateUtils.increment), so focus goes back to the player.
 */
package focus

import androidx.compose.runtime.MutableIntState
import util.StateUtils

fun restoreFocus(state: MutableIntState, n: Int, owner: Any?) = StateUtils.increment(state, n, owner)

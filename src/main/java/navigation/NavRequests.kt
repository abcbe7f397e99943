/*
 * The app's navigation between its screens: a back stack of route names in Compose state, which
 * MainActivity draws (its top) and pops on Back. Any code, the player included, asks for a screen
 * with NavRequests.open(route).
 */
package navigation

import androidx.compose.runtime.mutableStateListOf

object NavRequests {
    /** Routes from the first screen to the one shown. */
    val stack = mutableStateListOf<String>()

    /** The route shown, or null before the app starts. */
    val route: String? get() = stack.lastOrNull()

    /** Shows [route] on top of the current screen (nothing changes if it is already shown). */
    @JvmStatic
    fun open(route: String) {
        if (this.route != route) stack.add(route)
    }

    /** Starts the stack again from [route]. */
    fun start(route: String) {
        stack.clear()
        stack.add(route)
    }

    /** Leaves the current screen; false when it is the first one. */
    fun back(): Boolean = (stack.size > 1).also { if (it) stack.removeAt(stack.lastIndex) }
}

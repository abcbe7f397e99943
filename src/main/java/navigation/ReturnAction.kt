/*
 * What the player does when the user comes back to it from another screen: set when the player is
 * left (PlayerActions code 10), run once by the player when it is in sight again.
 */
package navigation

object ReturnAction {
    @JvmField var pending: Function0<*>? = null

    /** Runs and clears [pending]. */
    @JvmStatic fun runPending() {
        val action = pending ?: return
        pending = null
        action.invoke()
    }
}

/*
 * A PlayerView lent to one player surface: attach shows a player in it, detach takes that player out
 * again. SubscriptionPool keeps the views given back, so the next surface reuses one.
 */
package listeners

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

class Subscription(val view: PlayerView) {
    fun attach(player: Player) {
        view.player = player
    }

    /** Takes [token] (the player shown) out of the view; another player shown meanwhile stays. */
    fun detach(token: Any?) {
        if (view.player === token) view.player = null
    }
}

class SubscriptionPool {
    private val free = ArrayList<Subscription>()

    /** A view given back earlier for [context]'s window, else a new one. */
    fun obtain(context: Context): Subscription =
        free.indexOfFirst { it.view.context === context }.let { if (it >= 0) free.removeAt(it) else null }
            ?: Subscription(PlayerView(context).apply { useController = false })

    fun recycle(sub: Subscription) {
        (sub.view.parent as? android.view.ViewGroup)?.removeView(sub.view)
        free.add(sub)
    }

    companion object {
        @JvmField val shared = SubscriptionPool()
    }
}

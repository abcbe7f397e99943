/*
 * The navigation handle the IPTV sign-in screen hands to its actions: it opens a screen over the
 * current one, or starts the app again from one (NavRequests, which MainActivity draws).
 */
package platform

import navigation.NavRequests

class Navigator {
    fun open(route: String) = NavRequests.open(route)

    fun restart(route: String) = NavRequests.start(route)
}

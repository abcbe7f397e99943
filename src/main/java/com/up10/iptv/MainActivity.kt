/*
 * The launcher activity: it shows the screen on top of the app's navigation (NavRequests) and goes
 * back on Back. The app opens on the home (app.ui.browse routes); while no server or M3U list is
 * saved, on the settings with the server form shown over them.
 */
package com.up10.iptv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.LaunchedEffect
import app.settings.ui.MegaTheme
import app.settings.ui.ServerHost
import app.settings.ui.SettingsScreen
import app.ui.browse.BrowseRoutes
import app.ui.browse.isBrowseRoute
import com.up10.iptv.ai.AiScreen
import com.up10.iptv.data.Startup
import navigation.NavRequests

private val browseRoutes = object { operator fun contains(route: String?) = isBrowseRoute(route) }

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Startup.INSTANCE // the opening is measured from here
        val repository = IptvApp.repository
        if (savedInstanceState == null || NavRequests.route == null) {
            val none = repository.savedServers.isEmpty() && repository.savedM3us.isEmpty()
            NavRequests.start(if (none) "settings" else "home")
            if (none) NavRequests.open("server")
        }
        setContent {
            // The first screen is up: Startup keeps how long the opening took.
            LaunchedEffect(Unit) { Startup.INSTANCE.markFirstScreen() }
            MaterialTheme(colorScheme = darkColorScheme(primary = MegaTheme.primary, background = MegaTheme.background)) {
                BackHandler(NavRequests.stack.size > 1) { NavRequests.back() }
                when (NavRequests.route) {
                    "server" -> ServerHost()
                    "ai" -> AiScreen()
                    in browseRoutes -> BrowseRoutes(NavRequests.route!!)
                    else -> SettingsScreen()
                }
            }
        }
    }
}

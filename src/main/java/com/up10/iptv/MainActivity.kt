/*
 * The launcher activity: it shows the screen on top of the app's navigation (NavRequests) and goes
 * back on Back. The app opens on the settings; while no server or M3U list is saved, the server form
 * is shown over them.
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
import com.up10.iptv.data.Startup
import navigation.NavRequests

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Startup.INSTANCE // the opening is measured from here
        val repository = IptvApp.repository
        if (savedInstanceState == null || NavRequests.route == null) {
            NavRequests.start("settings")
            if (repository.savedServers.isEmpty() && repository.savedM3us.isEmpty()) NavRequests.open("server")
        }
        setContent {
            // The first screen is up: Startup keeps how long the opening took.
            LaunchedEffect(Unit) { Startup.INSTANCE.markFirstScreen() }
            MaterialTheme(colorScheme = darkColorScheme(primary = MegaTheme.primary, background = MegaTheme.background)) {
                BackHandler(NavRequests.stack.size > 1) { NavRequests.back() }
                when (NavRequests.route) {
                    "server" -> ServerHost()
                    else -> SettingsScreen()
                }
            }
        }
    }
}

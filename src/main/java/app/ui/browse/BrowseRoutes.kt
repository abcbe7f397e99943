/*
 * The browse screens by route, for MainActivity's navigation (NavRequests): "home", "iptv" (the
 * sign-in), "catalog/<live|movie|series>", "series/<id>", "favorites" and "parental". Other code
 * opens them with NavRequests.open(route).
 */
package app.ui.browse

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.iptv.ui.IptvScreen
import navigation.NavRequests

/** The routes this file draws. */
fun isBrowseRoute(route: String?): Boolean =
    route != null && (route in setOf("home", "iptv", "favorites", "parental") || route.startsWith("catalog/") || route.startsWith("series/"))

@Composable
fun BrowseRoutes(route: String) {
    val open: (String) -> Unit = { NavRequests.open(it) }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Box(Modifier.fillMaxSize()) {
            when {
                route == "home" -> HomeScreen(open)
                route == "iptv" -> IptvScreen {}
                route == "favorites" -> FavoritesScreen(open)
                route == "parental" -> ParentalScreen()
                route.startsWith("catalog/") -> CatalogScreen(route.substringAfter('/'), open)
                route.startsWith("series/") -> SeriesScreen(route.substringAfter('/').toInt())
            }
        }
    }
}

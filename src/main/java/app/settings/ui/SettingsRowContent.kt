/*
 * The settings rows and cards in the form the parental block of HomeContent (kind 1) adds them to
 * a list: SettingsRowContent is a SettingsItems row as the content of an item { }, and
 * SettingsStaticItems holds the two cards that follow the parental switches.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.browse.runIn
import com.up10.iptv.data.SettingsStore

class SettingsRowContent(val store: SettingsStore, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        runIn(composer as Composer) { SettingsItems(store, kind)(scope as LazyItemScope) }
        return Unit
    }
}

object SettingsStaticItems {
    /** "Bloquear novamente agora". */
    val parentalFirstItem: @Composable LazyItemScope.() -> Unit get() = relockButton

    /** The "Categorias bloqueadas" header. */
    val parentalSecondItem: @Composable LazyItemScope.() -> Unit get() = blockedCategoriesHeader
}

/*
 * Rows of the parental block of the settings list (item { } contents), by kind: 11 the parental
 * control switch (it needs a PIN first; while on, the categories of each type are loaded into the
 * map state), 12 the type chips (Canais, Filmes, Séries) whose categories are listed below.
 */
package app.pager

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.browse.runIn
import app.ui.browse.onMain
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SettingsStore

/**
 * One settings row's content lambda. Kind decides which fields are read: kind 11 uses all three,
 * and any other kind uses first and third, leaving second unread.
 */
class SettingsItemContent(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        runIn(composer as Composer) {
            // Any kind other than 11 falls to the chips branch. For kind 11, first must be the
            // store, second the state that each accepted toggle clears, and third the state that
            // receives the category map.
            if (kind == 11) ParentalSwitch(first as SettingsStore, second as MutableState<Any?>, third as MutableState<Any?>)
            else TypeChips(first as List<Pair<String, String>>, third as MutableIntState)
        }
        // The row lambda always returns Unit, whatever was drawn.
        return Unit
    }
}

@Composable
private fun ParentalSwitch(store: SettingsStore, unlockPin: MutableState<Any?>, catsByType: MutableState<Any?>) {
    // The switch starts from the stored flag but keeps its own remembered copy, with no key. A
    // store change made elsewhere is not seen while this row stays composed.
    val on = remember { mutableStateOf(store.parentalOn) }
    val note = remember { mutableStateOf("") }
    // Keyed on the switch value, so each turn to on reloads the three category lists. Turning off
    // reloads nothing and leaves the last map in catsByType.
    LaunchedEffect(on.value) { onMain {
        if (on.value) {
            val repo = IptvApp.repository
            // Each type is fetched on its own. A failing fetch yields an empty list for that type
            // only, so one broken source does not blank the other two.
            catsByType.value = mapOf(
                "live" to runCatching { repo.liveSectionsRaw().map { it.category } }.getOrDefault(emptyList()),
                "movie" to runCatching { repo.movieSectionsRaw().map { it.category } }.getOrDefault(emptyList()),
                "series" to runCatching { repo.seriesSectionsRaw().map { it.category } }.getOrDefault(emptyList()),
            )
        }
    } }
    Row(Modifier.fillMaxWidth().padding(8.dp)) {
        // With a note the title reads "Controle parental — defina um PIN primeiro". With an empty
        // note the dash is left out.
        Text("Controle parental" + if (note.value.isEmpty()) "" else " — " + note.value, Modifier.weight(1f))
        // Turning on while no PIN exists only sets the note, leaving both the stored flag and the
        // switch unchanged. Turning off always passes, PIN or not.
        Switch(on.value, { want ->
            if (want && !Parental.hasPin) note.value = "defina um PIN primeiro"
            else {
                // Both directions clear unlockPin and the note, so a message left by a refused
                // attempt disappears once the switch really changes.
                store.parentalOn = want
                on.value = want
                unlockPin.value = ""
                note.value = ""
            }
        }, Modifier.testTag("parental-switch"))
    }
}

@Composable
private fun TypeChips(types: List<Pair<String, String>>, selected: MutableIntState) {
    Row(Modifier.padding(8.dp)) {
        // Chip i shows selected when the shared int equals i, and a click stores i. At most one
        // chip is selected, and none if the state holds an index outside the list.
        types.forEachIndexed { i, (_, label) ->
            FilterChip(selected.intValue == i, { selected.intValue = i }, { Text(label) }, Modifier.padding(end = 8.dp).testTag("tipo:$label"))
        }
    }
}

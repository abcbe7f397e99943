/*
 * Works as a one-argument lambda whose six untyped captures change meaning with kind, so each
 * branch casts them to the types it needs and a wrong capture fails at runtime. The home branch
 * adds up to three sections to a grid scope. The settings branch adds rows to a list scope, with
 * an extra parental block. The link branch takes the pasted text itself as its argument. Every
 * branch returns Unit.
 */
package app.ui.browse

import androidx.compose.runtime.MutableIntState as h0_2
import androidx.compose.runtime.MutableState as i0_2
import androidx.compose.runtime.internal.composableLambdaInstance

import com.up10.iptv.ai.ItemTypeLambda
import com.up10.iptv.ai.ListRowContent
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.SettingsStore

import app.cards.CardItemContent
import app.cards.ChannelItemContent
import app.controls.StateItemContent

import app.pager.ItemKeyLambda
import app.pager.SettingsItemContent
import app.pager.StreamKeyLambda

import app.settings.ui.SettingsRowContent
import app.settings.ui.SettingsStaticItems
import app.settings.ui.SettingsComponents.setBooleanState

import app.recording.KeyedItemLambda

import app.pager.ItemKeyLambda as o0_2
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope

/**
 * Three bodies in one class, picked by [kind]: 0 fills the home grid with cartoons,
 * movies and channels, 1 fills the settings list, and any other kind strips whitespace
 * from a pasted server link and writes its parts into the login states.
 */
class HomeContent(
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?,
    val fourthCapture: Any?,
    val fifthCapture: Any?,
    val sixthCapture: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Constructor for the settings branch: it swaps its first two arguments, so categories becomes
     * firstCapture and store becomes secondCapture, the four states fill captures three to six,
     * and kind is fixed at 1.
     */
    constructor(
        store: SettingsStore,
        categories: List<Any?>,
        settingsState: i0_2<Any?>,
        itemsByCategory: i0_2<Any?>,
        toggleState: i0_2<Any?>,
        selectedCategory: h0_2,
    ) : this(categories, store, settingsState, itemsByCategory, toggleState, selectedCategory, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        when (kind) {
            0 -> {
                val lvgScope = scope as LazyGridScope
                // Sections come in the order cartoons, movies, channels, and an empty list drops
                // its section along with its header. Each list is paired with the callback three
                // captures later: first with fourth, second with fifth, third with sixth.
                val cartoons = firstCapture as List<Any?>
                if (cartoons.isNotEmpty()) {
                    TvHeader(lvgScope, "📺 Desenhos")
                    lvgScope.items(
                        cartoons.size,
                        ItemKeyLambda(
                            StreamKeyLambda(19),
                            15,
                            cartoons
                        ),
                        null,
                        ItemTypeLambda(
                            15,
                            cartoons
                        ),
                        gridItem(699646206, CardItemContent(
                            fourthCapture as (Any?) -> Any?, cartoons, 3,
                        ), true)
                    )
                }
                val movies = secondCapture as List<Any?>
                if (movies.isNotEmpty()) {
                    TvHeader(lvgScope, "🎬 Filmes")
                    lvgScope.items(
                        movies.size,
                        ItemKeyLambda(
                            StreamKeyLambda(20),
                            16,
                            movies
                        ),
                        null,
                        ItemTypeLambda(
                            16,
                            movies
                        ),
                        gridItem(699646206, CardItemContent(
                            fifthCapture as (Any?) -> Any?, movies, 2,
                        ), true)
                    )
                }
                // Channel items take a two-argument callback, so sixthCapture must be (Any?, Any?)
                // -> Any?, unlike the one-argument callbacks used above.
                val channels = thirdCapture as List<Any?>
                if (channels.isNotEmpty()) {
                    TvHeader(lvgScope, "📡 Canais")
                    lvgScope.items(
                        channels.size,
                        ItemKeyLambda(
                            StreamKeyLambda(21),
                            14,
                            channels
                        ),
                        null,
                        ItemTypeLambda(
                            14,
                            channels
                        ),
                        gridItem(699646206, ChannelItemContent(
                            channels, sixthCapture as (Any?, Any?) -> Any?, channels, 2,
                        ), true)
                    )
                }
                return Unit
            }
            1 -> {
                // Settings branch: these three rows are always added, in this order, before the
                // parental check.
                val listScope = scope as LazyListScope
                val store = secondCapture as SettingsStore
                val settingsState = thirdCapture as i0_2<Any?>
                val itemsByCategory = fourthCapture as i0_2<Any?>
                listScope.item(null, null, listItem(composableLambdaInstance(97112148, true, SettingsItemContent(
                    store, settingsState, itemsByCategory, 11,
                ))))
                listScope.item(null, null, listItem(composableLambdaInstance(858142063, true, SettingsRowContent(store, 12))))
                listScope.item(null, null, listItem(composableLambdaInstance(78280267, true, StateItemContent(
                    7, fifthCapture as i0_2<Any?>,
                ))))
                // The parental rows, the season picker and the episode list appear only when
                // parentalOn is set; otherwise the list ends after the third row.
                if (store.parentalOn) {
                    listScope.item(null, null, listItem(composableLambdaInstance(1283588262, true, SettingsRowContent(store, 13))))
                    listScope.item(null, null, listItem(composableLambdaInstance(-1895928803, true, StateItemContent(
                        8, settingsState,
                    ))))
                    listScope.item(null, null, listItem(composableLambdaInstance(-930365986, true, SettingsRowContent(store, 14))))
                    listScope.item(null, null, SettingsStaticItems.parentalFirstItem)
                    listScope.item(null, null, SettingsStaticItems.parentalSecondItem)
                    val categories = firstCapture as List<Any?>
                    val currentSeason = sixthCapture as h0_2
                    listScope.item(null, null, listItem(composableLambdaInstance(1966322465, true, SettingsItemContent(
                        categories, itemsByCategory, currentSeason, 12,
                    ))))
                    // firstCapture must hold Pairs keyed by a String, and the int read through
                    // n0_2.f() must be a valid index into it or this line throws; for example,
                    // index 1 over [("S1", …), ("S2", …)] picks "S2".
                    val selectedSeason = (categories[currentSeason.intValue] as Pair<*, *>).first as String
                    // A season that is missing from the map, or mapped to null, gives an empty
                    // list, so H gets a count of zero instead of failing.
                    val episodes = (itemsByCategory.value as Map<*, *>)[selectedSeason] as List<Any?>? ?: emptyList()
                    listScope.items(
                        episodes.size,
                        o0_2(
                            KeyedItemLambda(selectedSeason, 4),
                            5,
                            episodes
                        ),
                        ItemTypeLambda(
                            28,
                            episodes
                        ),
                        listItems(-632812321, ListRowContent(
                            episodes, selectedSeason, 2,
                        ), true)
                    )
                }
                return Unit
            }
            else -> {
                // Link branch: the lambda argument is the pasted string, not a scope.
                val pasted = scope as String
                val sb = StringBuilder()
                // Keeps every character for which q4.d_2.z returns false, so parsing and the
                // checks below see only the kept text.
                for (c in pasted) if (!c.isWhitespace()) sb.append(c)
                val cleaned = sb.toString()
                val link = (firstCapture as IptvRepository).parseLink(cleaned)
                val serverState = fourthCapture as i0_2<Any?>
                // Only text that contains '?', or "/live/" in any letter case, is treated as a
                // full link. Anything else, such as "host:8080", is stored whole as the server and
                // the other states keep their values.
                if (cleaned.contains('?') || cleaned.contains("/live/", true)) {
                    // Username and password are written together or not at all, so a link carrying
                    // only one of them leaves both earlier values in place.
                    if (link.user != null && link.pass != null) {
                        (secondCapture as i0_2<Any?>).value = link.user
                        (thirdCapture as i0_2<Any?>).value = link.pass
                    }
                    serverState.value = link.server
                    // After a full link, the boolean state in fifthCapture is set to true and a
                    // status message goes into sixthCapture.
                    setBooleanState(fifthCapture as i0_2<Boolean>, true)
                    (sixthCapture as i0_2<Any?>).value = if (link.user != null && link.pass != null)
                        "Link colado: servidor, usuário e senha preenchidos." else "Link colado: só o servidor foi mantido."
                } else serverState.value = cleaned
                return Unit
            }
        }
    }
}

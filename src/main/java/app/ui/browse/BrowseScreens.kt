/*
 * The browse screens reached from the main navigation: the home (header, shortcut row, the
 * cartoons / films / channels grid of HomeContent), a catalogue of one kind (category chips and the
 * section grid), a series with its season chips and episodes, the favourites grid and the parental
 * control list. A channel opens the player with the list it belongs to.
 */
package app.ui.browse

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.pager.PageEffectRegistrar
import app.pager.PageRemovalJob
import app.pager.PageStateUpdater
import app.pager.PlayerState
import app.pager.SpecialSection
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import services.AppServices
import com.up10.iptv.ui.player.PlayerActivity

/** The player's class name, as Intents started from other screens name it. */
const val PLAYER_ACTIVITY = "com.up10.iptv.ui.player.PlayerActivity"

/** Opens the player on [channel], zapping inside [list] (their stream ids). */
fun openChannel(context: Context, channel: LiveStream, list: List<*>) {
    // Non-channel entries are dropped but order is kept, so the player's zap list is the channels
    // of [list] in their original order; an empty or channel-free list gives an empty id array.
    val channels = list.filterIsInstance<LiveStream>()
    // FLAG_ACTIVITY_NEW_TASK lets the player start from any Context, not only an Activity.
    context.startActivity(
        Intent(context, PlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(PlayerActivity.EXTRA_STREAM_ID, channel.streamId)
            .putExtra(PlayerActivity.EXTRA_STREAM_IDS, channels.map { it.streamId }.toIntArray()),
    )
}

/** Opens the player on a film. */
fun openMovie(context: Context, movie: VodStream) {
    // A film is sent with its own id and title only, with no list, so there is nothing to zap
    // through.
    context.startActivity(
        Intent(context, PlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(PlayerActivity.EXTRA_VOD_ID, movie.streamId).putExtra(PlayerActivity.EXTRA_TITLE, movie.name),
    )
}

/** Focus bookkeeping of one row of special sections, kept while the app runs (back to it restores focus). */
class RowFocus {
    /**
     * Keyed by group, then by item index. SpecialRow only ever uses group 0.
     */
    val pagesByGroup = mutableMapOf<Int, MutableMap<Int, FocusRequester>>()
    /**
     * Keyed by section name; filled through PageEffectRegistrar.
     */
    val entryByKey = mutableMapOf<String, FocusRequester>()
    /**
     * A non-empty first slot is what SpecialRow takes as a chip having been focused on an earlier
     * visit; while it is empty, focus is not restored.
     */
    val keyPair = arrayOf("", "")
    /**
     * Slot 1 is set to System.nanoTime() on every key event the row sees.
     */
    val timestamps = LongArray(2)
    /**
     * True while the last key event seen by the row was a key-down.
     */
    val pressed = mutableStateOf(false)
    /**
     * Slot 0 is the count handed to PageRemovalJob when focus is restored; it counts as 0 if
     * absent.
     */
    val pageSizes = mutableMapOf<Int, Int>()
    /**
     * Shared by PageEffectRegistrar and PageStateUpdater.
     */
    val focusedRow = mutableIntStateOf(0)

    /**
     * One RowFocus per screen string, created on first request and held in a static map, so focus
     * bookkeeping outlives the screen's composition and survives navigating away.
     */
    companion object {
        private val byScreen = mutableMapOf<String, RowFocus>()
        // The same screen string always returns the same instance. For example, "catalog/live" and
        // "catalog/movie" get separate ones.
        fun of(screen: String) = byScreen.getOrPut(screen) { RowFocus() }
    }
}

/** A row of special sections (chips) whose focus is registered, recorded and restored. */
@Composable
fun SpecialRow(screen: String, sections: List<SpecialSection>, selected: Int, onClick: (SpecialSection) -> Unit) {
    // Looked up once per entry into composition; later recompositions reuse it.
    val rowFocus = remember { RowFocus.of(screen) }
    // Tied to this composition, so work launched by the registrar is cancelled when the row
    // leaves.
    val scope = rememberCoroutineScope()
    // This row's scroll state, handed to PageRemovalJob on restore.
    val rowState = rememberLazyListState()
    // Back on the screen: focus the chip focused last time.
    LaunchedEffect(sections.isNotEmpty()) {
        // Keyed on the boolean, the effect reruns only when the list flips between empty and
        // non-empty, such as when a catalogue finishes loading. The job is invoked with the
        // effect's coroutine scope.
        if (sections.isNotEmpty() && rowFocus.keyPair[0].isNotEmpty()) PageRemovalJob(rowState, rowFocus.pagesByGroup, 0, rowFocus.pageSizes[0] ?: 0)(this)
    }
    // The preview handler records press state and time for every key, before the chips see it.
    LazyRow(
        Modifier.fillMaxWidth().onPreviewKeyEvent {
            rowFocus.pressed.value = it.type == KeyEventType.KeyDown
            rowFocus.timestamps[1] = System.nanoTime()
            // Returning false leaves the event unconsumed, so chip clicks and D-pad focus moves
            // still happen.
            false
        },
        state = rowState,
    ) {
        // Index plus name keeps keys unique even when two sections share a name. Lazy layouts
        // reject duplicate keys.
        itemsIndexed(sections, key = { i, s -> "$i:${s.name}" }) { index, section ->
            val requester = remember { FocusRequester() }
            // Keyed on name and index, so a chip that moves or is renamed unregisters and
            // registers again. The registrar runs on the DisposableEffectScope and returns its
            // dispose result.
            DisposableEffect(section.name, index) {
                PageEffectRegistrar(rowFocus.pagesByGroup, 0, index, requester, rowFocus.entryByKey, section.name, rowFocus.keyPair, rowFocus.timestamps, rowFocus.pressed, scope, sections, rowFocus.pageSizes, rowFocus.focusedRow)(this)
            }
            // The chip at [selected] gets a check mark; -1 marks none.
            AssistChip(
                { onClick(section) },
                { Text(section.name + if (index == selected) " ✓" else "") },
                Modifier.padding(4.dp).focusRequester(requester)
                    .onFocusChanged(PageStateUpdater(rowFocus.pageSizes, 0, index, rowFocus.keyPair, section.name, section, rowFocus.focusedRow))
                    .testTag("secao:${section.name}"),
                leadingIcon = { Icon(section.icon, null) },
            )
        }
    }
}

/**
 * Hands the grid scope to a function object built elsewhere that adds the grid's items; its result
 * is ignored.
 */
private fun LazyGridScope.content(block: (Any?) -> Any?) { block(this) }

@Composable
fun HomeScreen(navigate: (String) -> Unit) {
    val repo = IptvApp.repository
    val context = LocalContext.current
    // Starts with three empty lists, so the grid draws at once and fills when loading ends. The
    // work runs on the main thread through onMain.
    val lists by produceState(Triple(emptyList<Any?>(), emptyList<Any?>(), emptyList<Any?>()), repo) { onMain {
        // Only the series section whose category id is "kids" is used. A missing section or a
        // failure both give an empty list.
        val kids = runCatching { repo.seriesSectionsRaw().firstOrNull { it.category.id == "kids" }?.items }.getOrNull().orEmpty()
        // first() throws on an empty section list, and runCatching turns that into an empty list,
        // like any other load failure.
        val movies = runCatching { repo.movieSectionsRaw().first().items.take(30) }.getOrDefault(emptyList())
        val live = runCatching { repo.liveSectionsOf().first().items.take(60) }.getOrDefault(emptyList())
        // One assignment, so the three lists appear together.
        value = Triple(kids, movies, live)
    } }
    // Order matters: shortcut i opens routes[i].
    val shortcuts = listOf(
        SpecialSection("Canais", Icons.Filled.Tv, emptyList()), SpecialSection("Filmes", Icons.Filled.Movie, emptyList()),
        SpecialSection("Séries", Icons.Filled.VideoLibrary, emptyList()), SpecialSection("Favoritos", Icons.Filled.Favorite, emptyList()),
        SpecialSection("Conta", Icons.Filled.Link, emptyList()), SpecialSection("Controle parental", Icons.Filled.Lock, emptyList()),
        SpecialSection("Assistente", Icons.Filled.SmartToy, emptyList()), SpecialSection("Configurações", Icons.Filled.Settings, emptyList()),
    )
    // Parallel to shortcuts by index. For example, "Filmes" at index 1 opens "catalog/movie". A
    // new shortcut needs a route at the same position.
    val routes = listOf("catalog/live", "catalog/movie", "catalog/series", "favorites", "iptv", "parental", "ai", "settings")
    Column(Modifier.fillMaxSize().testTag("home")) {
        StadiumHeader("UP10 IPTV")
        // -1 keeps every home shortcut unmarked.
        SpecialRow("home", shortcuts, -1) { navigate(routes[shortcuts.indexOf(it)]) }
        val (kids, movies, live) = lists
        LazyVerticalGrid(GridCells.Fixed(5), Modifier.fillMaxSize().testTag("home-grade")) {
            // Callbacks arrive untyped and cast their argument. The channel callback also gets the
            // list the channel came from, so the player zaps within it.
            content(HomeContent(kids, movies, live, { s: Any? -> navigate("series/" + (s as SeriesItem).seriesId) }, { m: Any? -> openMovie(context, m as VodStream) }, { c: Any?, l: Any? -> openChannel(context, c as LiveStream, l as List<*>) }, 0))
        }
    }
}

/** A catalogue of one kind ("live", "movie", "series"): its categories as chips, the chosen one's grid. */
@Composable
fun CatalogScreen(type: String, navigate: (String) -> Unit) {
    val repo = IptvApp.repository
    val context = LocalContext.current
    // Null means not loaded yet, and sections stay empty until then. Reloads when type changes.
    val raw by produceState<List<com.up10.iptv.data.Section<*>>?>(null, type) { onMain {
        value = runCatching {
            // Any type other than "live" or "movie" loads series.
            when (type) {
                "live" -> repo.liveSectionsOf()
                "movie" -> repo.movieSectionsRaw()
                else -> repo.seriesSectionsRaw()
            }
        }.getOrElse { listOf(com.up10.iptv.data.Section(Category("erro", "Erro: " + it.message), emptyList<Any?>())) }
    } }
    val icon = when (type) { "live" -> Icons.Filled.Tv; "movie" -> Icons.Filled.Movie; else -> Icons.Filled.VideoLibrary }
    val sections = remember(raw) { raw.orEmpty().map { SpecialSection(it.category.name, icon, it.items) } }
    val chosen = remember { mutableIntStateOf(0) }
    // An index past the end falls back to the first section; with no sections it is null.
    val current = sections.getOrNull(chosen.intValue) ?: sections.firstOrNull()
    val lib = AppServices.library()
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // A new PlayerState per section, so its focus cache, indexed by grid position, never holds
    // requesters from the previous section.
    val shared = remember(current) { PlayerState(scope) }
    Column(Modifier.fillMaxSize().testTag("catalogo")) {
        // The screen string includes the type, so each catalogue kind keeps its own row focus.
        SpecialRow("catalog/$type", sections, chosen.intValue) { chosen.intValue = sections.indexOf(it) }
        val items = current?.items.orEmpty()
        // Read from raw at the chosen index, which is the same position as in sections.
        val catId = raw.orEmpty().getOrNull(chosen.intValue)?.category?.id
        // Channels are never locked here. Films and series are locked only while parental control
        // is on and their category is locked.
        val locked = type != "live" && Parental.active && Parental.isLocked(type, catId)
        LazyVerticalGrid(GridCells.Adaptive(150.dp), Modifier.fillMaxSize().testTag("grade"), state = gridState) {
            content(
                SectionGridContent(
                    items, { keyOf(it) },
                    { item -> if (item is SeriesItem) navigate("series/" + item.seriesId) else if (item is VodStream) openMovie(context, item) },
                    { item -> openChannel(context, item as LiveStream, items) }, shared, gridState,
                    { item -> lib.toggleFav(keyOf(item)) }, locked, {}, { navigate("parental") }, false,
                ),
            )
        }
    }
}

/** The repository's key of a series, film or channel. */
fun keyOf(item: Any?): String = when (item) {
    is SeriesItem -> IptvRepository.seriesKey(item)
    is VodStream -> IptvRepository.movieKey(item)
    else -> IptvRepository.liveKey(item as LiveStream)
}

/** A series: its seasons as chips and the chosen season's episodes. */
@Composable
fun SeriesScreen(seriesId: Int) {
    val repo = IptvApp.repository
    // Stays null while loading and also after a failed load.
    val info by produceState<com.up10.iptv.data.SeriesInfoResponse?>(null, seriesId) { onMain { value = runCatching { repo.seriesInfo(seriesId) }.getOrNull() } }
    // Season keys are sorted numerically, with non-numeric keys counting as 0. For example, "10",
    // "2", "x" become "x", "2", "10"; sortedBy is stable, so ties keep their order.
    val seasons = info?.episodes?.keys?.sortedBy { it.toIntOrNull() ?: 0 }.orEmpty()
    val selected = remember { mutableStateOf<String?>(null) }
    // Picks the first season once seasons arrive. A choice already made is kept, because only null
    // is replaced.
    LaunchedEffect(seasons) { if (selected.value == null) selected.value = seasons.firstOrNull() }
    Column(Modifier.fillMaxSize().padding(16.dp).testTag("serie")) {
        Text(info?.info?.name ?: "", style = MaterialTheme.typography.headlineSmall)
        // Season chips are selectable-list tag 2, and a click writes the season key into selected.
        // The null key makes item keys positional.
        LazyRow { items(seasons.size, null, { null }, listItems(composableLambdaInstance(-632812321, true, SelectableItemContent(seasons, selected, 2)))) }
        LazyColumn {
            // A null or unknown season gives no episodes.
            val episodes = info?.episodes?.get(selected.value).orEmpty()
            // Without an episode number the 1-based position is shown; index 0 reads "1.".
            items(episodes.size) { i -> Text("${episodes[i].episodeNum ?: i + 1}. ${episodes[i].title ?: ""}", Modifier.padding(8.dp).testTag("episodio:$i")) }
        }
    }
}

/** The favourites: cartoons (series), films and channels marked as favourite. */
@Composable
fun FavoritesScreen(navigate: (String) -> Unit) {
    val repo = IptvApp.repository
    val context = LocalContext.current
    // The favourite keys are read here and passed as the produceState key, so a different set
    // restarts the load.
    val favs = AppServices.library().favs.value
    val lists by produceState(Triple(ArrayList<Any?>(), ArrayList<Any?>(), ArrayList<Any?>()), favs) { onMain {
        // Only the first section of each kind is searched; a failure or empty result gives an
        // empty list.
        val series = runCatching { repo.seriesSectionsRaw().first().items }.getOrDefault(emptyList())
        val movies = runCatching { repo.movieSectionsRaw().first().items }.getOrDefault(emptyList())
        val live = runCatching { repo.liveSectionsOf().first().items }.getOrDefault(emptyList())
        // Matches on keyOf, the same key CatalogScreen toggles, so favourites marked there are
        // found here.
        value = Triple(ArrayList(series.filter { keyOf(it) in favs }), ArrayList(movies.filter { keyOf(it) in favs }), ArrayList(live.filter { keyOf(it) in favs }))
    } }
    Column(Modifier.fillMaxSize().testTag("favoritos")) {
        // The hint shows above the grid when there are no favourites; the grid is still composed.
        if (favs.isEmpty()) Text("Nenhum favorito ainda. Segure OK num item para marcá-lo.", Modifier.padding(16.dp))
        LazyVerticalGrid(GridCells.Fixed(5), Modifier.fillMaxSize()) {
            // 5 matches the grid's fixed column count.
            content(FavoritesGridContent(lists.first, lists.second, lists.third, 5,
                { s -> navigate("series/" + (s as SeriesItem).seriesId) }, { m -> openMovie(context, m as VodStream) },
                { c, l -> openChannel(context, c as LiveStream, l as List<*>) }))
        }
    }
}

/**
 * The list-scope counterpart of the grid helper above.
 */
private fun LazyListScope.content(block: (Any?) -> Any?) { block(this) }

/** Parental control: the settings block (HomeContent kind 1), then the locks as tappable rows. */
@Composable
fun ParentalScreen() {
    val store = IptvApp.settings
    val types = listOf("live" to "Canais", "movie" to "Filmes", "series" to "Séries")
    // These states belong to the settings block and are typed Any? to fit its function object.
    val unlockPin = remember { mutableStateOf<Any?>("") }
    // The lock rows below are built only from whatever categories this map holds.
    val catsByType = remember { mutableStateOf<Any?>(emptyMap<String, List<Category>>()) }
    val newPin = remember { mutableStateOf<Any?>("") }
    val type = remember { mutableIntStateOf(0) }
    // A row click stores its "type:categoryId" key here.
    val selected = remember { mutableStateOf<String?>(null) }
    val tick = remember { mutableIntStateOf(0) }
    // Toggles the clicked lock, then clears the selection so clicking the same row again is a new
    // change.
    LaunchedEffect(selected.value) {
        val key = selected.value ?: return@LaunchedEffect
        // Splits at the first colon. For example, "movie:12" becomes type "movie" and id "12".
        Parental.toggleLock(key.substringBefore(':'), key.substringAfter(':'))
        selected.value = null
        // tick is read by the locked filter, so bumping it recomposes the screen and re-reads
        // Parental.isLocked.
        tick.intValue++
    }
    @Suppress("UNCHECKED_CAST")
    val cats = catsByType.value as Map<String, List<Category>>
    // Flattens to (type, label, category). The label comes from types, so a type key outside those
    // three would make first() throw.
    val all = cats.flatMap { (t, l) -> l.map { Triple(t, types.first { it.first == t }.second, it) } }
    // The condition exists to read tick, tying this filter to each toggle.
    val locked = if (tick.intValue >= 0) all.filter { Parental.isLocked(it.first, it.third.id) } else emptyList()
    // Categories that look adult and are not yet locked are offered for locking.
    val freed = all.filter { Parental.looksAdult(it.third.name) && !Parental.isLocked(it.first, it.third.id) }
    LazyColumn(Modifier.fillMaxSize().testTag("parental")) {
        content(HomeContent(store, types, unlockPin, catsByType, newPin, type))
        if (locked.isNotEmpty()) item { Text("Bloqueadas", Modifier.padding(8.dp), style = MaterialTheme.typography.titleSmall) }
        // Each locked row pairs its toggle key with (type label, category name), as tag 1 expects.
        val lockedRows = locked.map { "${it.first}:${it.third.id}" to (it.second to it.third.name) }
        // The "l:" and "f:" prefixes keep keys apart between the two groups. A toggled category
        // leaves one group and may appear in the other.
        items(lockedRows.size, { "l:" + lockedRows[it].first }, { null }, listItems(composableLambdaInstance(-632812321, true, SelectableItemContent(lockedRows, selected, 1))))
        val freedKeys = freed.map { "${it.first}:${it.third.id}" }
        // Unlocked rows carry only their key string, as tag 0.
        items(freedKeys.size, { "f:" + freedKeys[it] }, { null }, listItems(composableLambdaInstance(-632812321, true, SelectableItemContent(freedKeys, selected, 0))))
    }
}

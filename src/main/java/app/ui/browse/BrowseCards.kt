/*
 * The cards, rows and headers of the browse grids and lists. PosterCard and SelectableRow are
 * called from item bodies in compiled form, with the composer in hand (PosterItemContent,
 * SelectableItemContent), so they take the composer and run their composable content in it.
 */
package app.ui.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Runs [block] on the main thread, where the screens' states are written (repository calls resume elsewhere). */
suspend fun <T> onMain(block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main.immediate, block)

/** Runs [content] in [composer], as a compiled call of a composable would. */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
internal fun runIn(composer: Composer, content: @Composable () -> Unit) {
    (content as Function2<Composer, Int, Any?>).invoke(composer, 0)
}

/** [lambda] under the function type the lazy layouts take (a checked cast would count its arity as 2). */
@Suppress("UNCHECKED_CAST")
private fun <T> retype(lambda: ComposableLambda): T = lambda as T

/** A new composable lambda as the item content of a lazy grid, its arguments in the order the compiled calls give them. */
fun gridItem(key: Int, block: Any, tracked: Boolean): @Composable LazyGridItemScope.(Int) -> Unit =
    retype(composableLambdaInstance(key, tracked, block))

/** A composable lambda as the content of one lazy list item. */
fun listItem(lambda: ComposableLambda): @Composable LazyItemScope.() -> Unit = retype(lambda)

/** A composable lambda as the item content of a lazy list. */
fun listItems(lambda: ComposableLambda): @Composable LazyItemScope.(Int) -> Unit = retype(lambda)

/** [listItems] of a new composable lambda, its arguments in the order the compiled calls give them. */
fun listItems(key: Int, block: Any, tracked: Boolean) = listItems(composableLambdaInstance(key, tracked, block))

/** A focus frame that lights up while focused, for the D-pad. */
@Composable
internal fun Modifier.focusFrame(shape: RoundedCornerShape = RoundedCornerShape(8.dp)): Modifier {
    var focused by remember { mutableStateOf(false) }
    return this.onFocusChanged { focused = it.isFocused }
        .border(2.dp, if (focused) Color.White else Color.Transparent, shape)
}

/** A poster (film, series) with its title; [wide] makes it landscape. No image is fetched. */
fun PosterCard(title: String, imageUrl: String?, wide: Boolean, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) =
    runIn(composer) { PosterTile(title, imageUrl, wide && (default and 4) == 0, onClick) }

@Composable
fun PosterTile(title: String, imageUrl: String?, wide: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, onLongClick: (() -> Unit)? = null) {
    Column(
        modifier.padding(6.dp).focusFrame().combinedClickable(onLongClick = onLongClick, onClick = onClick).testTag("card:$title"),
    ) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(if (wide) 16f / 9f else 2f / 3f)
                .background(Color(0xFF263238), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) { Text(title.take(1), fontSize = 28.sp, color = Color.White) }
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
    }
}

/** A list row: [label] with [detail] beside it; [marked] draws it as already chosen. */
fun SelectableRow(label: String, detail: String, marked: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    runIn(composer) {
        Row(
            Modifier.fillMaxWidth().focusFrame().clickable(onClick = onClick).padding(12.dp).testTag("row:$detail"),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(label, fontWeight = if (marked) FontWeight.Bold else FontWeight.Normal)
            Text(detail, color = MaterialTheme.colorScheme.secondary)
        }
    }

@Composable
private fun HeaderText(text: String) =
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(8.dp, 16.dp, 8.dp, 4.dp))

/** A header over a whole line of the grid. */
fun TvHeader(scope: LazyGridScope, title: String) =
    scope.item(key = "h:$title", span = { androidx.compose.foundation.lazy.grid.GridItemSpan(maxLineSpan) }) { HeaderText(title) }

/** A header across [columns] cells (its span is StreamLambda kind 0). */
@Suppress("UNCHECKED_CAST")
fun SpannedHeader(scope: LazyGridScope, columns: Int, title: String) =
    scope.item(key = "h:$title", span = StreamLambda(columns, 0) as androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope.() -> androidx.compose.foundation.lazy.grid.GridItemSpan) { HeaderText(title) }

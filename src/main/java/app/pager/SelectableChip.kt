/*
 * A chip of a row of choices (the seasons of a series), drawn filled while selected. Called from
 * the compiled-form SelectableItemContent with the composer in hand.
 */
package app.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.browse.focusFrame
import app.ui.browse.runIn

/** [color] is the packed colour of the selected chip; the default (bit 4 of [default]) is blue. */
fun SelectableChip(label: String, selected: Boolean, color: Long, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) =
    runIn(composer) {
        val fill = if ((default and 4) != 0) Color(0xFF1565C0) else Color(color.toULong())
        Text(
            label,
            color = Color.White,
            modifier = Modifier.padding(4.dp).focusFrame(RoundedCornerShape(16.dp)).clickable(onClick = onClick)
                .background(if (selected) fill else Color(0xFF37474F), RoundedCornerShape(16.dp))
                .padding(12.dp, 6.dp).testTag("chip:$label"),
        )
    }

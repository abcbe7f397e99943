/*
 * Item content of the category list of the parental block: one row per category of the selected
 * type ([key]), with a lock that Parental.toggleLock switches.
 */
package com.up10.iptv.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui.browse.runIn
import com.up10.iptv.data.Category
import com.up10.iptv.data.Parental

/**
 * Draws the row of the category at the given index, whose tap switches that category's lock for
 * the type [key] through Parental and bumps a remembered counter.
 */
class ListRowContent(val items: List<Any?>, val key: String, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        // The index must lie within items and its entry must be a Category, or the cast throws.
        val cat = items[index as Int] as Category
        runIn(composer as Composer) {
            val tick = remember { mutableIntStateOf(0) }
            // The tick test holds for every count taps reach from zero; it reads the counter so
            // each tap recomposes the row, while Parental.isLocked decides the label.
            val locked = tick.intValue >= 0 && Parental.isLocked(key, cat.id)
            Row(
                Modifier.fillMaxWidth().clickable { Parental.toggleLock(key, cat.id); tick.intValue++ }.padding(12.dp).testTag("cat:${cat.name}"),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(cat.name)
                Text(if (locked) "🔒 bloqueada" else "🔓 liberada")
            }
        }
        return Unit
    }
}

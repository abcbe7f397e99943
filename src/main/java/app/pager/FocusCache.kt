/*
 * The focus requesters of one grid section, by the item's index in that section, so that a D-pad
 * move (KeyEventPageHandler, PageLoadJob) can focus the item it lands on.
 */
package app.pager

import androidx.compose.ui.focus.FocusRequester

class FocusCache(val entries: MutableMap<Int, FocusRequester> = mutableMapOf())

/*
 * What the cells of one section grid share: the scope their D-pad moves run in and the focus
 * requesters by index (FocusCache), so KeyEventPageHandler can move focus between cells.
 */
package app.pager

import kotlinx.coroutines.CoroutineScope

class PlayerState(val scope: CoroutineScope, val cache: FocusCache = FocusCache())

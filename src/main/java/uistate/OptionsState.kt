/*
 * The options of the IPTV sign-in screen that its dialogs share: whether the saved-servers dialog
 * is open and the text its list is filtered by.
 */
package uistate

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class OptionsState {
    var dialogOpen by mutableStateOf(false)
    var query by mutableStateOf("")
}

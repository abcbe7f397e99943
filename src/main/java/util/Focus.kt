/*
 * Focus requests from Java: Compose's FocusRequester.requestFocus is compiled under a mangled name
 * (it takes a value-class direction) that Java cannot call, so the Java code calls it through here.
 */
package util

import androidx.compose.ui.focus.FocusRequester

object Focus {
    @JvmStatic fun request(requester: FocusRequester) {
        requester.requestFocus()
    }
}

package app.ui.browse

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import org.robolectric.shadows.ShadowLooper

/** Waits for work that answers on other threads and comes back through the main looper. */
fun ComposeContentTestRule.waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        waitForIdle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met")
}

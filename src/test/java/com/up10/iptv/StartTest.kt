/*
 * Launches MainActivity against the stub hosts on a 960×540 dp medium-density screen with native
 * graphics, then checks that the server form is shown and saves a PNG of the window. pointAtStubs
 * also sets the DNS provider setting to two stub endpoints, each ending in an open name=
 * parameter.
 */
package com.up10.iptv

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import java.io.File
import kotlin.math.roundToInt
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.up10.iptv.data.useStubHosts

/** The start: MainActivity with the stand-ins running; writes target/screenshots/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class StartTest {
    /**
     * Runs before the rule launches the activity, so the app's hosts are already redirected when
     * it starts.
     */
    init { pointAtStubs() }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsTheServerFormAndWritesAScreenshot() {
        // No server saved yet: the app opens where one is added.
        compose.onNodeWithTag("srv-url").assertExists()
        val b = compose.onRoot().fetchSemanticsNode().boundsInWindow
        // The root's window bounds are rounded to whole pixels; at mdpi one dp is one pixel.
        val rect = Rect(b.left.roundToInt(), b.top.roundToInt(), b.right.roundToInt(), b.bottom.roundToInt())
        val bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
        var result = -1
        // The callback is posted to the main looper, and the check below needs it to have run by
        // then; otherwise result stays -1 and the test fails.
        PixelCopy.request(compose.activity.window, rect, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
        val out = File("target/screenshots/start.png")
        // Creates target/screenshots if it is missing; the quality argument of 100 has no effect
        // on lossless PNG.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Starts the stand-ins of stubs/ and points every host setting of the app at them. */
fun pointAtStubs(): String = useStubHosts().also { IptvApp.settings.dnsProviders = "$it/dns-query?type=A&name= $it/resolve?type=A&name=" }

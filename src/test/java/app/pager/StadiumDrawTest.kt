package app.pager

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StadiumDrawTest {
    private val none = Brush.linearGradient(listOf(Color.Transparent, Color.Transparent))

    @Test fun pitchStripesAlternateAndTheSkyIsPainted() {
        val bitmap = ImageBitmap(80, 40)
        val stripe = { x0: Float -> Path().apply { moveTo(x0, 20f); lineTo(x0 + 40f, 20f); lineTo(x0 + 40f, 40f); lineTo(x0, 40f); close() } }
        val drawer = RingIndicatorDrawer(
            mutableStateOf(0.5f), Brush.linearGradient(listOf(Color.Blue, Color.Blue)), 80f, 40f, none, 10f, 20f,
            arrayListOf(stripe(0f), stripe(40f)), emptyList(), Color.White.value.toLong(), Offset.Zero.packedValue, Offset.Zero.packedValue, 0f,
            Path(), Stroke(1f), emptyList(), emptyList(), none, 0f, none, Path(), 0f, none, arrayListOf(),
        )
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), Size(80f, 40f)) { drawer(this) }
        val pixels = bitmap.asAndroidBitmap()
        assertEquals(0xFF0000FF.toInt(), pixels.getPixel(40, 5))
        assertEquals(0xFF1F7A3A.toInt(), pixels.getPixel(10, 30))
        assertEquals(0xFF1A6A32.toInt(), pixels.getPixel(70, 30))
    }

    @get:Rule val rule = createComposeRule()

    @Test fun titleZoomsSlowlyToTwelvePercentAndStopsWhenMotionIsReduced() {
        val zoom = Animatable(1f)
        val still = mutableStateOf(false)
        rule.mainClock.autoAdvance = false
        rule.setContent { LaunchedEffect(still.value) { ToggleAnimationJob(zoom, still)(this) } }
        rule.mainClock.advanceTimeBy(7_500)
        assertTrue(zoom.value > 1.05f && zoom.value < 1.07f)
        still.value = true
        rule.mainClock.advanceTimeBy(7_500)
        assertTrue(zoom.value < 1.07f && !zoom.isRunning)
    }
}

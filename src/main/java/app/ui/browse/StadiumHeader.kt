/*
 * The home header: the animated stadium backdrop (RingIndicatorDrawer on a Canvas, driven by an
 * infinite transition) behind the app title, which zooms in slowly (ToggleAnimationJob) unless the
 * device is a low-end one.
 */
package app.ui.browse

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.pager.RingIndicatorDrawer
import app.pager.ToggleAnimationJob
import com.up10.iptv.IptvApp

@Composable
fun StadiumHeader(title: String) {
    val transition = rememberInfiniteTransition(label = "estadio")
    // The State itself goes to RingIndicatorDrawer, not its value, and the composable never reads
    // it. It climbs linearly from 0 to 1 every 6000 ms, then jumps back to 0. At 3 s it is 0.5.
    val progress = transition.animateFloat(0f, 1f, infiniteRepeatable(tween(6000, easing = LinearEasing), RepeatMode.Restart), label = "p")
    // Starts at 1f, which means no scaling. It is remembered, so recompositions keep the current
    // scale.
    val zoom = remember { Animatable(1f) }
    // The lowEnd setting is read only on first composition. A later change to the setting does not
    // reach this state unless something writes it.
    val still = remember { mutableStateOf(IptvApp.settings.lowEnd) }
    // Keyed on still.value, so each change cancels the running job and starts a new
    // ToggleAnimationJob in this effect's coroutine scope.
    LaunchedEffect(still.value) { ToggleAnimationJob(zoom, still)(this) }
    Box(Modifier.fillMaxWidth().height(120.dp).testTag("estadio"), contentAlignment = Alignment.Center) {
        // Scaling happens in the graphics layer, around its centre. Changes to zoom redraw the
        // layer without relayout.
        Canvas(Modifier.matchParentSize().graphicsLayer { scaleX = zoom.value; scaleY = zoom.value }) {
            val w = size.width
            val h = size.height
            // For a canvas 300 px high, top is 105 px and bottom is 180 px.
            val top = h * 0.35f
            val bottom = h * 0.6f
            val stripes = ArrayList<Path>()
            // Eight equal columns run from bottom down to the canvas edge. With w = 800, stripe 2
            // spans x 200 to 300.
            for (i in 0 until 8) stripes += Path().apply {
                val x0 = w * i / 8f; val x1 = w * (i + 1) / 8f
                moveTo(x0, bottom); lineTo(x1, bottom); lineTo(x1, h); lineTo(x0, h); close()
            }
            // This path is left open (no close). It climbs from (0.4w, h) to 0.8h and back down to
            // (0.6w, h).
            val box = Path().apply { moveTo(w * 0.4f, h); lineTo(w * 0.45f, h * 0.8f); lineTo(w * 0.55f, h * 0.8f); lineTo(w * 0.6f, h) }
            // Rect(center, radius): centred at (w/2, 0.8h) with radius 0.12h, which is 36 px when
            // h = 300.
            val circle = Path().apply { addOval(androidx.compose.ui.geometry.Rect(Offset(w / 2, h * 0.8f), h * 0.12f)) }
            // Fractions of the width. They are reused below to place a radial brush per lamp at h
            // × 0.12, radius h × 0.07.
            val lamps = listOf(0.15f, 0.85f)
            // Every path and brush is rebuilt on each draw pass, then the drawer is invoked with
            // this DrawScope. The colour and offsets go as packed Longs. Each of the 24 triples is
            // derived from its index: index 3 gives 0.11, 0.59, 0.39.
            RingIndicatorDrawer(
                progress, Brush.verticalGradient(listOf(Color(0xFF0B1A33), Color(0xFF1B3358))), w, h,
                Brush.verticalGradient(listOf(Color(0xFF2B2B3A), Color(0xFF44445A))), top, bottom, stripes, listOf(box),
                Color.White.copy(alpha = 0.8f).value.toLong(), Offset(w / 2, bottom).packedValue, Offset(w / 2, h).packedValue, 2f,
                circle, Stroke(2f), List(24) { floatArrayOf((it * 37 % 100) / 100f, (it * 53 % 100) / 100f, (it * 0.13f) % 1f) },
                lamps, Brush.radialGradient(listOf(Color(0x33FFFFFF), Color.Transparent), Offset(w / 2, h * 0.45f), w / 2), w / 2,
                Brush.verticalGradient(listOf(Color.Transparent, Color(0x88000000))), Path(), h * 0.12f,
                Brush.verticalGradient(listOf(Color(0x55FFFFEE), Color.Transparent)),
                ArrayList(lamps.map { Brush.radialGradient(listOf(Color.White, Color.Transparent), Offset(w * it, h * 0.12f), h * 0.07f) }),
            )(this)
        }
        // The text is drawn after the Canvas, so it sits on top. It is outside the scaled layer,
        // so it keeps its size while the zoom runs.
        Text(title, color = Color.White, style = MaterialTheme.typography.headlineMedium)
    }
}

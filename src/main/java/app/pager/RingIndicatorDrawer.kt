/*
 * Issues one fixed sequence of d.b_2 calls on the given scope per invocation, placing parts by
 * size, height and the startY to endY band. Ticks flash in turn as progress.value advances and
 * each marker's shape sways on a sine of it, so the same fields give different output for
 * different progress.
 */
package app.pager

import androidx.compose.runtime.State as i1_2
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import kotlin.math.sin

// Packs x into the high and y into the low 32 bits of one Long
private fun packFloats(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

class RingIndicatorDrawer(
    val progress: i1_2<Float>,
    val trackBrush: Brush,
    val size: Float,
    val height: Float,
    val bgBrush: Brush,
    val startY: Float,
    val endY: Float,
    val segments: ArrayList<Path>,
    val arcs: List<Path>,
    val startOffset: Long,
    val endOffset: Long,
    val strokeWidth: Long,
    val mainPath: Float,
    val stroke: Path,
    val dots: DrawStyle,
    val ticks: List<FloatArray>,
    val marker: List<Float>,
    val markerX: Brush,
    val markerBrush: Float,
    val arrowPath: Brush,
    val arrowY: Path,
    val arrowBrush: Float,
    val arrowIcons: Brush,
    val arrowMarks: ArrayList<Brush>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // Read once, so every animated part of one invocation uses the same fraction.
        val fraction = progress.value

        drawScope.drawRect(
            trackBrush,
            size = Size(packFloats(size, height * 0.5f)),
        )
        // Ticks scale their y by this span and offset it by startY.
        val span = endY - startY
        drawScope.drawRect(
            bgBrush,
            Offset(packFloats(0f, startY)),
            Size(packFloats(size, span)),
        )

        // Even and odd indices alternate between two packed color constants.
        segments.forEachIndexed { index, segment ->
            drawScope.drawPath(
                segment,
                Color(if (index % 2 == 0) 0xFF1F7A3A else 0xFF1A6A32),
            )
        }

        arcs.forEach { segment ->
            drawScope.drawPath(segment, Color(startOffset.toULong()), style = dots)
        }

        drawScope.drawLine(
            Color(startOffset.toULong()),
            Offset(endOffset),
            Offset(strokeWidth),
            mainPath,
        )

        drawScope.drawPath(stroke, Color(startOffset.toULong()), style = dots)

        for (tick in ticks) {
            val x = tick[0]
            val y = tick[1]
            val phase = tick[2]
            // True for 6% of each third of the progress range, shifted by phase; e.g. fraction 0.3
            // and phase 0.1 give 1.0 % 1 = 0, so 0.95 and radius height * 0.004, while a
            // non-flashing phase 0.5 gives 0.14.
            val flashing = (3f * fraction + phase) % 1f < 0.06f
            val color = Color.White.copy(alpha = if (flashing) 0.95f else phase * 0.08f + 0.1f)
            val radius = height * (if (flashing) 0.004f else 0.0022f)
            drawScope.drawCircle(color, radius, Offset(packFloats(x * size, y * span + startY)))
        }

        marker.forEachIndexed { index, value ->
            val x = value * size
            // Amplitude is 5% of size and one full period spans fraction 0 to 1; index 0 at
            // fraction 0.25 gives sin(π/2) = 1, so sway = 0.05 * size.
            val sway = sin((index * 1.7 + 2 * fraction * 3.141592653589793).toFloat()) * size * 0.05f
            val path = arrowY
            // The same arrowY object serves every marker, with f() called before its points are
            // added.
            path.reset()
            val halfBase = 0.012f * size
            val baseY = arrowBrush
            // Points in order give a base of half-width 0.012 * size at baseY and a wider top of
            // half-width 0.16 * size at 0.95 * height, shifted by sway.
            path.moveTo(x - halfBase, baseY)
            path.lineTo(x + halfBase, baseY)
            val tipX = x + sway
            val halfTop = 0.16f * size
            val topY = height * 0.95f
            path.lineTo(tipX + halfTop, topY)
            path.lineTo(tipX - halfTop, topY)
            path.close()
            drawScope.drawPath(path, arrowIcons)
            drawScope.drawCircle(arrowMarks[index], 0.07f * height, Offset(packFloats(x, baseY)))
            // dot runs -2 to 2, giving five centres spaced height * 0.014 apart around x at baseY.
            for (dot in -2 until 3) {
                drawScope.drawCircle(
                    Color.White,
                    height * 0.006f,
                    Offset(packFloats(dot * height * 0.014f + x, baseY)),
                )
            }
        }

        drawScope.drawCircle(markerX, size * 0.5f, Offset(packFloats(markerBrush, height * 0.45f)))
        drawScope.drawRect(arrowPath)
    }
}

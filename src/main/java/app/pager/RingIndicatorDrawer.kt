/*
 * Issues one fixed sequence of d.b_2 calls on the given scope per invocation, placing parts by
 * size, height and the startY to endY band. Ticks flash in turn as progress.value advances and
 * each marker's shape sways on a sine of it, so the same fields give different output for
 * different progress.
 */
package app.pager

import R.i1_2
import kotlin.math.sin

// Packs x into the high and y into the low 32 bits of one Long
private fun packFloats(x: Float, y: Float): Long =
    (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

class RingIndicatorDrawer(
    val progress: i1_2<Float>,
    val trackBrush: k0.A_2,
    val size: Float,
    val height: Float,
    val bgBrush: k0.A_2,
    val startY: Float,
    val endY: Float,
    val segments: ArrayList<k0.i_2>,
    val arcs: List<k0.i_2>,
    val startOffset: Long,
    val endOffset: Long,
    val strokeWidth: Long,
    val mainPath: Float,
    val stroke: k0.i_2,
    val dots: m0.h_2,
    val ticks: List<FloatArray>,
    val marker: List<Float>,
    val markerX: k0.H_2,
    val markerBrush: Float,
    val arrowPath: k0.A_2,
    val arrowY: k0.i_2,
    val arrowBrush: Float,
    val arrowIcons: k0.A_2,
    val arrowMarks: ArrayList<k0.o_2>,
) : (m0.d_2) -> Unit {
    override fun invoke(drawScope: m0.d_2) {
        // Read once, so every animated part of one invocation uses the same fraction.
        val fraction = progress.value

        d.b_2.l(
            drawScope,
            trackBrush,
            0L,
            packFloats(size, height * 0.5f),
            0f,
            null,
            122,
        )
        // Ticks scale their y by this span and offset it by startY.
        val span = endY - startY
        d.b_2.l(
            drawScope,
            bgBrush,
            packFloats(0f, startY),
            packFloats(size, span),
            0f,
            null,
            120,
        )

        // Even and odd indices alternate between two packed color constants.
        segments.forEachIndexed { index, segment ->
            d.b_2.k(
                drawScope,
                segment,
                k0.J_2.d(if (index % 2 == 0) 4280252986L else 4279921202L),
                null,
                60,
            )
        }

        arcs.forEach { segment ->
            d.b_2.k(drawScope, segment, startOffset, dots, 52)
        }

        d.b_2.i(
            drawScope,
            startOffset,
            endOffset,
            strokeWidth,
            mainPath,
            0,
            496,
        )

        d.b_2.k(drawScope, stroke, startOffset, dots, 52)

        for (tick in ticks) {
            val x = tick[0]
            val y = tick[1]
            val phase = tick[2]
            // True for 6% of each third of the progress range, shifted by phase; e.g. fraction 0.3
            // and phase 0.1 give 1.0 % 1 = 0, so 0.95 and radius height * 0.004, while a
            // non-flashing phase 0.5 gives 0.14.
            val flashing = (3f * fraction + phase) % 1f < 0.06f
            val color = k0.s_2.c(if (flashing) 0.95f else phase * 0.08f + 0.1f, k0.s_2.c)
            val radius = height * (if (flashing) 0.004f else 0.0022f)
            d.b_2.f(drawScope, color, radius, packFloats(x * size, y * span + startY), null, 120)
        }

        marker.forEachIndexed { index, value ->
            val x = value * size
            // Amplitude is 5% of size and one full period spans fraction 0 to 1; index 0 at
            // fraction 0.25 gives sin(π/2) = 1, so sway = 0.05 * size.
            val sway = sin((index * 1.7 + 2 * fraction * 3.141592653589793).toFloat()) * size * 0.05f
            val path = arrowY
            // The same arrowY object serves every marker, with f() called before its points are
            // added.
            path.f()
            val halfBase = 0.012f * size
            val baseY = arrowBrush
            // Points in order give a base of half-width 0.012 * size at baseY and a wider top of
            // half-width 0.16 * size at 0.95 * height, shifted by sway.
            path.d(x - halfBase, baseY)
            path.c(x + halfBase, baseY)
            val tipX = x + sway
            val halfTop = 0.16f * size
            val topY = height * 0.95f
            path.c(tipX + halfTop, topY)
            path.c(tipX - halfTop, topY)
            path.a()
            d.b_2.j(drawScope, path, arrowIcons, 0f, null, 60)
            d.b_2.e(drawScope, arrowMarks[index], 0.07f * height, packFloats(x, baseY))
            // dot runs -2 to 2, giving five centres spaced height * 0.014 apart around x at baseY.
            for (dot in -2 until 3) {
                d.b_2.f(
                    drawScope,
                    k0.s_2.c,
                    height * 0.006f,
                    packFloats(dot * height * 0.014f + x, baseY),
                    null,
                    120,
                )
            }
        }

        d.b_2.e(drawScope, markerX, size * 0.5f, packFloats(markerBrush, height * 0.45f))
        d.b_2.l(drawScope, arrowPath, 0L, 0L, 0f, null, 126)
    }
}

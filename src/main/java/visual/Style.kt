/*
 * How a guide row is drawn: its text colour and the background of the programme on air.
 */
package visual

import androidx.compose.ui.graphics.Color

class Style(val text: Color, val liveBackground: Color) {
    companion object {
        @JvmField val GUIDE = Style(Color.White, Color(0x3328A0FF))
    }
}

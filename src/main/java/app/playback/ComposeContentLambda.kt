/*
 * Draws one of two small Compose elements, chosen by an integer tag, and takes its inputs as
 * untyped arguments. Tag 0 draws a one-line clickable pill label; any other tag draws a 20 dp icon
 * tinted with the given color. FOREGROUND and BACKGROUND are shared instances that hold tags 0 and
 * 1.
 */
package app.playback

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ComposeContentLambda(val tag: Int) {
    companion object {
        val FOREGROUND = ComposeContentLambda(0)
        val BACKGROUND = ComposeContentLambda(1)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(first: Any, second: Any) {
        when (tag) {
            0 -> {
                val msg = first as String
                val onClick = second as () -> Unit
                Text(
                    msg,
                    Modifier
                        .clip(CircleShape)
                        .background(Color(0xCC0E1118))
                        .border(1.dp, Color.White.copy(alpha = 0.25f), CircleShape)
                        .clickable { onClick() }
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
            else -> Icon(first as ImageVector, null, Modifier.size(20.dp), tint = second as Color)
        }
    }
}

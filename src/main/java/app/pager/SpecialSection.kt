/*
 * Holds a name, a q0.e icon and an untyped item list.
 */
package app.pager

data class SpecialSection(
    val name: String,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val items: List<Any?>,
)

package app.ops

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpsCopiesTest {
    @get:Rule val compose = createComposeRule()

    @Test fun placementLambdaPlacesAChildMirroredInARightToLeftParent() {
        compose.setContent {
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                Layout({ Box(Modifier.size(10.dp).testTag("a")) }, Modifier.size(100.dp)) { ms, c ->
                    val a = ms.single().measure(c.copy(minWidth = 0, minHeight = 0))
                    layout(c.maxWidth, c.maxHeight) { ListApplier(0, arrayListOf(a))(this) }
                }
            }
        }
        compose.onNodeWithTag("a").assertLeftPositionInRootIsEqualTo(90.dp)
    }

    @Test fun gridContentTypeIsNullForEachItemIndex() {
        val contentType = ListApplier(7, arrayListOf("film", "series"))
        assertNull(contentType(1))
        assertThrows(IndexOutOfBoundsException::class.java) { contentType(2) }
    }

    @Test fun maxAndMinReferencesPickTheLargerAndTheSmaller() {
        assertEquals(7, MaxReference.MAX(3, 7))
        assertEquals(3, MinReference.MIN(3, 7))
    }
}

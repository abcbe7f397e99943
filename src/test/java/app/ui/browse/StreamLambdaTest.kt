/*
 * Calls StreamLambda directly with two numbers and checks what each returned function gives for
 * one input: a channel taken from PlayerActivity.sectionStreams, a grid span, and a recording with
 * a later end. Both zapping cases fit wrapping by the list size. Position 1 moved by -3 gives (1 -
 * 3 + 5) mod 5 = 3, which is id 4. Position 4 moved by 1 gives 0, which is id 1.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.GridItemSpan
import com.up10.iptv.data.LiveStream
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamLambdaTest {
    private fun ch(id: Int) = LiveStream(id, "c$id", id, null, "1")

    @Test fun zappingWrapsAroundAndAnEmptyListGivesNoChannel() {
        PlayerActivity.sectionStreams = listOf(ch(1), ch(2), ch(3), ch(4), ch(5))
        assertEquals(4, (StreamLambda(1, 1)(-3) as LiveStream).streamId)
        assertEquals(1, (StreamLambda(4, 1)(1) as LiveStream).streamId)
        PlayerActivity.sectionStreams = emptyList()
        assertNull(StreamLambda(1, 1)(1))
        // With the arguments 3 and 0, a null input yields a span of three grid columns.
        assertEquals(GridItemSpan(3), StreamLambda(3, 0)(null))
    }

    @Test fun aRecordingIsExtendedByMinutes() {
        val rec = Recording(streamId = 1, channelName = "c", icon = null, title = "t", startMs = 0L, endMs = 1_000L)
        // The end moves by 5 minutes: 1 000 + 5 × 60 000 = 301 000 ms.
        assertEquals(301_000L, (StreamLambda(5, 2)(rec) as Recording).endMs)
    }
}

package app.flow

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: kotlinx.coroutines looks up android.os.Build, which only its sandbox can load.
@RunWith(RobolectricTestRunner::class)
class FlowCopiesTest {
    @Test(timeout = 10_000) fun operatorFlowsFuseWithFlowOnAndTransformOnlyTheLatestValue() = runBlocking {
        val fused = FusedChannelFlow(-3, EmptyCoroutineContext, BufferOverflow.SUSPEND, flowOf(1, 2, 3))
        assertEquals(listOf(1, 2, 3), fused.flowOn(Dispatchers.Default).toList())
        // Each new value cancels the transform still running for the one before.
        val transform: suspend FlowCollector<Any?>.(Any?) -> Unit = { if (it != 3) awaitCancellation(); emit(it as Int * 10) }
        @Suppress("UNCHECKED_CAST")
        val latest = ProducerFusedFlow(transform as Function3<Any?, Any?, Any?, Any?>, flowOf(1, 2, 3), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
        assertEquals(listOf<Any?>(30), latest.toList())
    }

    @Test fun sendingCollectorSendsEachValueToTheChannel() = runBlocking {
        val channel = produce<Any?> { ConsumerCollector(this).emit(5); ConsumerCollector(this).emit(6) }
        assertEquals(listOf<Any?>(5, 6), channel.toList())
    }
}

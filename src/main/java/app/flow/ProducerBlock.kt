/*
 * The block that ProducerFusedFlow (kotlinx.coroutines' ChannelFlowTransformLatest) runs inside
 * coroutineScope: it collects the upstream and runs the transform for each value in a child
 * coroutine, first cancelling and joining the one still running for the value before, so only
 * the latest value's transform runs to its end (transformLatest).
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ProducerBlock(
    private val owner: ProducerFusedFlow,
    private val collector: FlowCollector<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    @Suppress("UNCHECKED_CAST")
    private val block: suspend CoroutineScope.() -> Unit = {
        val transform = owner.producer as suspend FlowCollector<Any?>.(Any?) -> Unit
        var previous: Job? = null
        owner.upstream().collect { value ->
            previous?.apply { cancel(); join() }
            previous = launch(start = CoroutineStart.UNDISPATCHED) { collector.transform(value) }
        }
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        block.startCoroutineUninterceptedOrReturn(scope, continuation)
}

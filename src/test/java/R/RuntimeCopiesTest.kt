package R

import android.os.Parcel
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.PausableMonotonicFrameClock
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RuntimeCopiesTest {
    @Test fun mutableStateIsRestoredFromAParcelWithItsPolicy() {
        val parcel = Parcel.obtain()
        parcel.writeValue("x"); parcel.writeInt(1); parcel.writeValue("y"); parcel.writeInt(3)
        parcel.setDataPosition(0)
        val state = MutableStateCreator().createFromParcel(parcel) as MutableStateRecord<*>
        assertEquals("x", state.value)
        assertSame(referentialEqualityPolicy<Any?>(), state.policy)
        val e = assertThrows(IllegalStateException::class.java) { MutableStateCreator().createFromParcel(parcel) }
        assertEquals("Unsupported MutableState policy 3 was restored", e.message)
    }

    @Test fun produceStateScopeWritesThroughAndLaunchesInItsContext() {
        val state = mutableStateOf<Any?>(1)
        val job = Job()
        val scope = DelegatingState(state, job)
        scope.value = 2
        scope.launch(start = CoroutineStart.LAZY) { }
        assertEquals(2, state.value)
        assertEquals(1, job.children.count())
    }

    @Test fun providedValueIsNullWhenNullableAndAnErrorWhenMissing() {
        val local = compositionLocalOf { 0 }
        assertEquals(5, ProvidedValue(local, 5, false, null, false).getValue())
        assertNull(ProvidedValue(local, 5, true, null, false).getValue())
        assertThrows(IllegalStateException::class.java) { ProvidedValue(local, null, false, null, false).getValue() }
    }

    @Test fun refCounterCountsOnTheComposerAndOnTheObserverMap() {
        val composer = ViewModelState()
        val tracker = tracking.Tracker()
        RefCounter(composer, 0).retain()
        RefCounter(tracker, 1).retain(); RefCounter(tracker, 1).retain(); RefCounter(tracker, 1).release()
        assertEquals(1, composer.reentryCount)
        assertEquals(1, tracker.reentryCount)
    }

    @Test fun preconditionsThrowWithTheMessage() {
        val e = assertThrows(IllegalArgumentException::class.java) { Preconditions.failArgument("Invalid start index") }
        assertEquals("Invalid start index", e.message)
        assertThrows(IllegalStateException::class.java) { Preconditions.failState("x") }
    }

    @Test fun fetchStepReentersTheClockAndWaitsWhileItIsPaused() {
        val clock = PausableMonotonicFrameClock(object : MonotonicFrameClock {
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(0)
        })
        clock.pause()
        val step = FetchContinuation(clock, Continuation<Any?>(EmptyCoroutineContext) { })
        assertSame(COROUTINE_SUSPENDED, step.invokeSuspend(Unit))
        assertTrue(step.flags < 0)
    }
}

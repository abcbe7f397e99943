package R

import android.os.Parcel
import androidx.compose.runtime.referentialEqualityPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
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
}

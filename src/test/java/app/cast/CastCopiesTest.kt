package app.cast

import android.os.Binder
import android.os.Parcel
import android.view.accessibility.AccessibilityNodeInfo
import androidx.test.core.app.ApplicationProvider
import app.cast.ipc.CastContextProxy
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import wrapper.RemoteObjectStub

@RunWith(RobolectricTestRunner::class)
class CastCopiesTest {
    @Test fun loaderProxySendsTheModuleRequestAndWrapsTheReply() {
        val module = RemoteObjectStub()
        val requests = mutableListOf<String>()
        val loader = object : Binder() { // the Play services process
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("loader")
                requests += "$code ${data.readStrongBinder() != null} ${data.readString()} ${data.readInt()}"
                reply!!.writeNoException()
                reply.writeStrongBinder(module)
                return true
            }
        }
        val result = CastContextProxy(loader, "loader", 0).createContext(RemoteObjectStub(), 7)
        assertSame(module, result.asBinder())
        assertEquals(listOf("2 true com.google.android.gms.cast.framework.dynamite 7"), requests)
    }

    @Test fun seekBarReadsAsASeekBarAndScrollsItsProgress() {
        val bar = CastSeekBar(ApplicationProvider.getApplicationContext())
        val info = AccessibilityNodeInfo()
        bar.onInitializeAccessibilityNodeInfo(info)
        assertEquals("android.widget.SeekBar", info.className)
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null))
        assertEquals(1, bar.progress)
    }
}

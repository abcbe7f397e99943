/*
 * Receives the outcome of a PixelCopy request and hands the copied bitmap, with its request id, to
 * SnapshotCoroutine.
 */
package app.playback;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.up10.iptv.ui.player.PlayerActivity;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final PlayerActivity activity;
    public final int copyRequestId;
    public final Bitmap bitmap;

    public PixelCopyListener(PlayerActivity activity, int copyRequestId, Bitmap bitmap) {
        this.activity = activity;
        this.copyRequestId = copyRequestId;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        final PlayerActivity activity = this.activity;
        int copyRequestId = this.copyRequestId;
        final Bitmap bitmap = this.bitmap;
        boolean active = PlayerActivity.active;
        // Only result 0, PixelCopy.SUCCESS, launches the coroutine through Y5.B_2.u on the
        // androidx.lifecycle.M.g(activity) scope. Any failure code is dropped with no further
        // call.
        if (result == 0) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SnapshotCoroutine(copyRequestId, bitmap, null));
        }
    }
}

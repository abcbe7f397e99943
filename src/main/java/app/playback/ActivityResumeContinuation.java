/*
 * Re-enters PlayerActivity.resumePlayback with 0 and this object, after storing the incoming
 * result and setting the sign bit of label. That way the call gets back both the value and the
 * marked label.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public int flags;
    public final PlayerActivity activity;

    public ActivityResumeContinuation(PlayerActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The flags field is neither read nor set here.
        return PlayerActivity.resumePlayback(this.activity, 0, this);
    }
}

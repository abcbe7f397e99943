/*
 * Re-enters PlayerActivity.checkParental with 0 and this object, after storing the incoming result
 * and setting the sign bit of label.
 */
package app.playback;

import com.up10.iptv.data.Parental;
import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParentalCheckContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    /**
     * This method never sets parental, pinCode or index. They are only read or written by code
     * that holds this object.
     */
    public Parental parental;
    public String pinCode;
    public int index;
    public final PlayerActivity activity;

    public ParentalCheckContinuation(PlayerActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return PlayerActivity.checkParental(this.activity, 0, this);
    }
}

/*
 * Suspendable block that shows a pending message on the held PlayerActivity and then clears
 * MessageCenter.pendingMessage.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;

import messages.MessageCenter;

public final class MessageDisplayCoroutine extends G5.j_2 implements N5.e {

    public final PlayerActivity activity;
    public final String message;

    public MessageDisplayCoroutine(E5.d_2 continuation, PlayerActivity activity, String message) {
        super(2, continuation);
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        String str = this.message;
        PlayerActivity activity = this.activity;
        // create copies the message and activity into a new instance, so each run starts from the
        // values given at construction.
        return new MessageDisplayCoroutine(continuation, activity, str);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessageDisplayCoroutine) this.create((Y5.z_2) obj, (E5.d_2) obj2)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a suspended = F5.a.COROUTINE_SUSPENDED;
        u0.c_2.L(obj);
        String str = this.message;
        // A null message skips both steps and leaves pendingMessage untouched. Otherwise the
        // message is shown first, and only after that is the shared pending value set to null.
        if (str != null) {
            boolean active = PlayerActivity.active;
            PlayerActivity playerActivity = this.activity;
            playerActivity.showMessage(str);
            R.q0_2 current = MessageCenter.current;
            MessageCenter.pendingMessage.setValue(null);
        }
        return A5.p_2.a;
    }
}

/*
 * Suspendable block that shows a pending message on the held PlayerActivity and then clears
 * MessageCenter.pendingMessage.
 */
package app.playback;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.up10.iptv.ui.player.PlayerActivity;

import messages.MessageCenter;

public final class MessageDisplayCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final PlayerActivity activity;
    public final String message;

    public MessageDisplayCoroutine(Continuation continuation, PlayerActivity activity, String message) {
        super(2, continuation);
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.message;
        PlayerActivity activity = this.activity;
        // create copies the message and activity into a new instance, so each run starts from the
        // values given at construction.
        return new MessageDisplayCoroutine(continuation, activity, str);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessageDisplayCoroutine) this.create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String str = this.message;
        // A null message skips both steps and leaves pendingMessage untouched. Otherwise the
        // message is shown first, and only after that is the shared pending value set to null.
        if (str != null) {
            boolean active = PlayerActivity.active;
            PlayerActivity playerActivity = this.activity;
            playerActivity.showMessage(str);
            MutableState current = MessageCenter.current;
            MessageCenter.pendingMessage.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

/*
 * The player's return step (PlayerActionTask kind 17, left in ReturnAction.pending when the player
 * was left): resumes playback through PlayerActivity.resumePlayback.
 */
package app.playback;

import com.up10.iptv.ui.player.PlayerActivity;
import com.up10.iptv.ui.player.PlayerScreen;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A suspend lambda over (scope, continuation) whose body makes a single suspending call on the
 * activity. label records progress: 0 before the call, 1 after it has started.
 */
public final class ActivityLaunchBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final PlayerActivity activity;

    public ActivityLaunchBlock(PlayerActivity activity, Continuation continuation) {
        // The arity 2 given to SuspendLambda matches the two-argument invoke below.
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create copies only the activity into a fresh instance, so every launch starts its own
        // body with label 0.
        return new ActivityLaunchBlock(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a new instance and runs its body with Unit as the first result.
        return ((ActivityLaunchBlock) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // label is set before the call. If resumePlayback suspends, the later resumption
                // enters case 1, which only checks the result and finishes.
                this.label = 1;
                if (PlayerScreen.resumePlayback(this.activity, 0, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the body was resumed without ever being started.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

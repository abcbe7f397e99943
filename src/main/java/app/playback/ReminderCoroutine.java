/*
 * Takes the player to the channel of a reminder that came due (the reminder dialog's "watch").
 */
package app.playback;

import com.up10.iptv.data.Reminders;
import com.up10.iptv.ui.player.PlayerActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * A suspend lambda that keeps the activity and the due reminder and runs openReminder as its
 * single suspending step. label is 0 before the call and 1 after.
 */
public final class ReminderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final PlayerActivity activity;
    public final Reminders.Item item;

    public ReminderCoroutine(PlayerActivity activity, Reminders.Item item, Continuation continuation) {
        // The arity 2 given to SuspendLambda matches the two-argument invoke below.
        super(2, continuation);
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create copies the activity and the item into a fresh instance, so each launch starts at
        // label 0.
        return new ReminderCoroutine(this.activity, this.item, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a new instance and runs its body with Unit as the first result.
        return ((ReminderCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // label is set before the call. If openReminder suspends, the resumption enters
                // case 1, which only checks the result.
                this.label = 1;
                if (this.activity.openReminder(this.item, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the body was resumed before it was ever started.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

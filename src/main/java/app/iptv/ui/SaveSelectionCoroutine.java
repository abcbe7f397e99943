/*
 * One-shot coroutine body that reports a pending value to a callback only when an enabled flag is
 * set. invoke makes a fresh copy through create, bound to the given continuation, and runs its
 * invokeSuspend at once with Unit. The body has no suspension point, so it finishes inside that
 * call.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.List;

public final class SaveSelectionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onResult;
    public final String pendingValue;
    public final MutableState enabledFlag;

    public SaveSelectionCoroutine(Function1 onResult, String pendingValue,
                                  MutableState enabledFlag, Continuation completion) {
        super(2, completion);
        this.onResult = onResult;
        this.pendingValue = pendingValue;
        this.enabledFlag = enabledFlag;
    }

    @Override
    public final Continuation create(Object a, Continuation completion) {
        String pendingValue = this.pendingValue;
        MutableState enabledFlag = this.enabledFlag;
        return new SaveSelectionCoroutine(this.onResult, pendingValue, enabledFlag, completion);
    }

    @Override
    public final Object invoke(Object a, Object b) {
        Continuation completion = (Continuation) b;
        SaveSelectionCoroutine coroutine = (SaveSelectionCoroutine) create((CoroutineScope) a, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The incoming result goes through ErrorLog.throwOnFailure before any state is read.
        ResultKt.throwOnFailure(result);
        State enabledFlag = this.enabledFlag;
        List emptyItems = IptvActions.emptyItems;
        // enabledFlag must hold a Boolean. With true and pendingValue "abc" the callback gets
        // "abc"; with false it gets null even when pendingValue is set.
        String value = ((Boolean) enabledFlag.getValue()).booleanValue() ? this.pendingValue : null;
        this.onResult.invoke(value);
        return Unit.INSTANCE;
    }
}

/*
 * One-shot coroutine body that reports a pending value to a callback only when an enabled flag is
 * set. invoke makes a fresh copy through create, bound to the given continuation, and runs its
 * invokeSuspend at once with Unit. The body has no suspension point, so it finishes inside that
 * call.
 */
package app.iptv.ui;

import core.Unit;
import continuations.Continuation;
import coroutines.CoroutineScope;
import functions.ComposeContent;
import functions.ComposeQueryAction;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ErrorLog;
import runtime.MutableState;
import runtime.State;

import java.util.List;

public final class SaveSelectionCoroutine extends SuspendLambda implements ComposeQueryAction {
    public final ComposeContent onResult;
    public final String pendingValue;
    public final MutableState enabledFlag;

    public SaveSelectionCoroutine(ComposeContent onResult, String pendingValue,
                                  MutableState enabledFlag, Continuation completion) {
        this.onResult = onResult;
        this.pendingValue = pendingValue;
        this.enabledFlag = enabledFlag;
        super(2, completion);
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
        ErrorLog.throwOnFailure(result);
        State enabledFlag = this.enabledFlag;
        List emptyItems = IptvActions.emptyItems;
        // enabledFlag must hold a Boolean. With true and pendingValue "abc" the callback gets
        // "abc"; with false it gets null even when pendingValue is set.
        String value = ((Boolean) enabledFlag.getValue()).booleanValue() ? this.pendingValue : null;
        this.onResult.invoke(value);
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that turns a pending open request on NetTest into an open flag in screen state.
 * Each run checks the request once. When it is set, the body raises openState and clears the
 * request, so the same request is acted on only once.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import com.up10.iptv.data.NetTest;

public final class OpenRequestCollector extends SuspendLambda implements Function2<Object, Object, Object> {

    public final NetTest netTest;
    public final MutableState openState;

    public OpenRequestCollector(NetTest netTest, MutableState openState, Continuation completion) {
        super(2, completion);
        this.netTest = netTest;
        this.openState = openState;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new OpenRequestCollector(this.netTest, this.openState, completion);
    }

    /**
     * Builds a fresh instance and runs its body directly, returning unit whatever that body
     * returns.
     */
    public final Object invoke(Object scope, Object completion) {
        OpenRequestCollector collector = (OpenRequestCollector) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (this.netTest.getOpenRequested()) {
            this.openState.setValue(true);
            this.netTest.setOpenRequested(false);
        }

        return Unit.INSTANCE;
    }
}

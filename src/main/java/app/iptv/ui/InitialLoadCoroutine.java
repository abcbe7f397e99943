/*
 * Coroutine lambda that captures a repository and three MutableState holders. invoke creates a
 * fresh instance through create with the supplied continuation, runs its invokeSuspend immediately
 * with Unit, and always returns Unit. invokeSuspend only checks the incoming result and returns.
 */
package app.iptv.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;

import com.up10.iptv.data.IptvRepository;

public final class InitialLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IptvRepository repository;
    public final MutableState loadingFlag;
    public final MutableState messageState;
    public final MutableState channelState;

    public InitialLoadCoroutine(IptvRepository repository, MutableState loadingFlag,
                                MutableState messageState, MutableState channelState,
                                Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.loadingFlag = loadingFlag;
        this.messageState = messageState;
        this.channelState = channelState;
    }

    @Override
    public final Continuation create(Object a, Continuation completion) {
        IptvRepository repository = this.repository;
        MutableState loadingFlag = this.loadingFlag;
        MutableState messageState = this.messageState;
        MutableState channelState = this.channelState;
        return new InitialLoadCoroutine(repository, loadingFlag, messageState, channelState, completion);
    }

    @Override
    public final Object invoke(Object a, Object b) {
        Continuation completion = (Continuation) b;
        // The first argument must be a CoroutineScope and the second a Continuation, or the casts
        // throw ClassCastException.
        InitialLoadCoroutine coroutine = (InitialLoadCoroutine) create((CoroutineScope) a, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The result passes through ErrorLog.throwOnFailure before Unit is returned.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine lambda that captures a repository and three MutableState holders. invoke creates a
 * fresh instance through create with the supplied continuation, runs its invokeSuspend immediately
 * with Unit, and always returns Unit. invokeSuspend only checks the incoming result and returns.
 */
package app.iptv.ui;

import core.Unit;
import continuations.Continuation;
import coroutines.CoroutineScope;
import functions.ComposeQueryAction;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ErrorLog;
import runtime.MutableState;

import com.up10.iptv.data.IptvRepository;

public final class InitialLoadCoroutine extends SuspendLambda implements ComposeQueryAction {
    public final IptvRepository repository;
    public final MutableState loadingFlag;
    public final MutableState messageState;
    public final MutableState channelState;

    public InitialLoadCoroutine(IptvRepository repository, MutableState loadingFlag,
                                MutableState messageState, MutableState channelState,
                                Continuation completion) {
        this.repository = repository;
        this.loadingFlag = loadingFlag;
        this.messageState = messageState;
        this.channelState = channelState;
        super(2, completion);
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
        ErrorLog.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}

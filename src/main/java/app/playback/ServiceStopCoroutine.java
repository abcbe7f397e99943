/*
 * Suspendable two-argument block that makes a single i0.o_2.b call on the held i0.o_2 and
 * completes with A5.p_2.a.
 */
package app.playback;

public final class ServiceStopCoroutine extends G5.j_2 implements N5.e {
    public Object scope;
    public final i0.o_2 service;

    public ServiceStopCoroutine(i0.o_2 service, E5.d_2 continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        // Each run gets a fresh instance carrying the same i0.o_2, and the first argument is kept
        // in its scope field.
        final ServiceStopCoroutine coroutine = new ServiceStopCoroutine(this.service, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServiceStopCoroutine) create((Y5.z_2) obj, (E5.d_2) obj2)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a suspended = F5.a.COROUTINE_SUSPENDED;
        u0.c_2.L(obj);
        Y5.z_2 scope = (Y5.z_2) this.scope;
        // Any Throwable from the call is caught and handed to u0.c_2.i, so the block still returns
        // A5.p_2.a instead of failing.
        try {
            i0.o_2.b(this.service);
        } catch (Throwable th) {
            u0.c_2.i(th);
        }
        return A5.p_2.a;
    }
}

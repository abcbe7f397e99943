/*
 * Coroutine body that turns a pending open request on NetTest into an open flag in screen state.
 * Each run checks the request once. When it is set, the body raises openState and clears the
 * request, so the same request is acted on only once.
 */
package app.settings.ui;

import R.i0_2;

import A5.p_2;

import com.up10.iptv.data.NetTest;

public final class OpenRequestCollector extends G5.j_2 implements N5.e {

    public final NetTest netTest;
    public final i0_2 openState;

    public OpenRequestCollector(NetTest netTest, i0_2 openState, E5.d_2 completion) {
        super(2, completion);
        this.netTest = netTest;
        this.openState = openState;
    }

    public final E5.d_2 create(Object value, E5.d_2 completion) {
        return new OpenRequestCollector(this.netTest, this.openState, completion);
    }

    /**
     * Builds a fresh instance and runs its body directly, returning unit whatever that body
     * returns.
     */
    public final Object invoke(Object scope, Object completion) {
        OpenRequestCollector collector = (OpenRequestCollector) this.create((Y5.z_2) scope, (E5.d_2) completion);
        p_2 unit = p_2.a;
        collector.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        F5.a suspended = F5.a.COROUTINE_SUSPENDED;
        u0.c_2.L(result);
        if (this.netTest.getOpenRequested()) {
            this.openState.setValue(true);
            this.netTest.setOpenRequested(false);
        }

        return p_2.a;
    }
}

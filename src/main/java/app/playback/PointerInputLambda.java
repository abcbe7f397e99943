/*
 * Pointer-input handler that picks a tap or a drag gesture block by mode. It runs the chosen block
 * over the given w0.v_2 scope with the stored handler and timeout.
 */
package app.playback;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import gestures.DragGestureBlock;

public final class PointerInputLambda implements PointerInputEventHandler {
    public final int mode;
    public final N5.c_2 handler;
    public final long timeout;

    public PointerInputLambda(N5.c_2 handler, long timeout, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.timeout = timeout;
    }

    @Override
    public final Object invoke(w0.v_2 scope, E5.d_2 continuation) {
        final Object coroutineScope;
        // Mode 0 uses TapGestureBlock through w.e1_2.d. Any other mode uses DragGestureBlock
        // through w.F_2.d.
        switch (this.mode) {
            case 0:
                coroutineScope = w.e1_2.d(scope, null, new TapGestureBlock(this.handler, scope, this.timeout), continuation, 7);
                // When the call suspends, the COROUTINE_SUSPENDED marker is returned as is so the
                // caller can resume later. Any other result is replaced by A5.p_2.a.
                if (coroutineScope != F5.a.COROUTINE_SUSPENDED) {
                    return A5.p_2.a;
                }
                return coroutineScope;
            default:
                coroutineScope = w.F_2.d(scope, null, new DragGestureBlock(this.handler, scope, this.timeout), continuation, 7);
                if (coroutineScope != F5.a.COROUTINE_SUSPENDED) {
                    return A5.p_2.a;
                }
                return coroutineScope;
        }
    }
}

/*
 * Pointer-input handler that picks a tap or a drag gesture block by mode. It runs the chosen block
 * over the given w0.v_2 scope with the stored handler and timeout.
 */
package app.playback;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.gestures.TapGestureDetectorKt;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import gestures.DragGestureBlock;

public final class PointerInputLambda implements PointerInputEventHandler {
    public final int mode;
    public final Function1 handler;
    public final long timeout;

    public PointerInputLambda(Function1 handler, long timeout, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.timeout = timeout;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        final Object coroutineScope;
        // Mode 0 uses TapGestureBlock through w.e1_2.d. Any other mode uses DragGestureBlock
        // through w.F_2.d.
        switch (this.mode) {
            case 0:
                coroutineScope = TapGestureDetectorKt.detectTapGestures(scope, null, null, (press, offset, cont) -> Unit.INSTANCE, new TapGestureBlock(this.handler, scope, this.timeout), continuation);
                // When the call suspends, the COROUTINE_SUSPENDED marker is returned as is so the
                // caller can resume later. Any other result is replaced by A5.p_2.a.
                if (coroutineScope != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return coroutineScope;
            default:
                coroutineScope = DragGestureDetectorKt.detectVerticalDragGestures(scope, offset -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE, new DragGestureBlock(this.handler, scope, this.timeout), continuation);
                if (coroutineScope != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return coroutineScope;
        }
    }
}

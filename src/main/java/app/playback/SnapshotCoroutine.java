/*
 * Saves a copied video frame (PixelCopyListener) as a picture file, then posts where it went to the
 * player's messages (MessageCenter.pendingMessage).
 */
package app.playback;

import android.graphics.Bitmap;

import com.up10.iptv.ui.player.PlayerActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import messages.MessageCenter;

/**
 * A coroutine body in compiled form: invoke makes a fresh copy through create and runs it, and
 * label records the step reached, so that after saveSnapshot suspends, the resume comes back here
 * and goes on from that point rather than from the start.
 */
public final class SnapshotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final int requestId;
    public final Bitmap bitmap;

    public SnapshotCoroutine(int requestId, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.requestId = requestId;
        this.bitmap = bitmap;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries requestId and bitmap but starts at label 0, so each invoke runs the
        // whole body once.
        return new SnapshotCoroutine(this.requestId, this.bitmap, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SnapshotCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call so that a resume after suspension lands in case 1 with
                // saveSnapshot's result.
                this.label = 1;
                result = PlayerActivity.Companion.saveSnapshot(this.requestId, this.bitmap, this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                // A failure delivered by the resume is rethrown here, so no message is posted.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // result is the File from saveSnapshot, returned directly or through the resume; only its
        // name is shown.
        MessageCenter.pendingMessage.setValue("Imagem salva: " + ((File) result).getName());
        return Unit.INSTANCE;
    }
}

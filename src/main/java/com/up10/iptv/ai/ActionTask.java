/*
 * A no-argument task whose kind selects one of six actions on two stored objects. The actions are:
 * apply AI view state for a context and query; copy a text item's text into a mutable state; pass
 * a list's first element to a callback; read HTTP/2 frames until the connection ends; pass a
 * string to a callback; or toggle a parental lock on a category. The constructors differ only in
 * the order they take their arguments.
 */
package com.up10.iptv.ai;

import android.content.Context;

import com.up10.iptv.data.Category;
import com.up10.iptv.data.Parental;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.internal.http2.Http2Reader;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.Util;
import androidx.compose.runtime.MutableState;
import screens.TextItem;

import java.io.IOException;
import java.util.List;

public final class ActionTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionTask(int kind, Object first, Object second, boolean overload) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Both applyState flags are passed as false here.
                AiViewModel.applyState((Context) first, (String) second, false, false);
                return Unit.INSTANCE;
            case 1:
                Object value = this.first;
                Object state = this.second;
                String text = ((TextItem) value).text;
                ((MutableState) state).setValue(text);
                return Unit.INSTANCE;
            case 2:
                List list = (List) this.first;
                Object callback = this.second;
                // CollectionsKt.first throws on an empty list, so the list must contain at least
                // one element.
                Object element = CollectionsKt.first(list);
                ((Function1) callback).invoke(element);
                return Unit.INSTANCE;
            case 3:
                Http2Connection connection = (Http2Connection) this.first;
                Http2Reader reader = (Http2Reader) this.second;
                try {
                    // Passing true requires the first frame to be the SETTINGS preface. If it is
                    // missing, the IOException thrown here is handled below as a protocol error.
                    if (!reader.nextFrame(true, connection.getReaderRunnable())) {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    // Frames are read until nextFrame reports there are no more, which is the
                    // clean end of the stream.
                    while (reader.nextFrame(false, connection.getReaderRunnable())) {
                    }
                } catch (IOException e) {
                    // An IOException closes the connection with PROTOCOL_ERROR and still returns
                    // Unit. Any other throwable closes it with INTERNAL_ERROR and is rethrown. The
                    // reader is closed quietly on every path.
                    connection.close$okhttp(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
                    Util.closeQuietly(reader);
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    connection.close$okhttp(ErrorCode.INTERNAL_ERROR, ErrorCode.INTERNAL_ERROR, null);
                    Util.closeQuietly(reader);
                    throw th;
                }
                // On a clean end the connection is closed with NO_ERROR and CANCEL.
                connection.close$okhttp(ErrorCode.NO_ERROR, ErrorCode.CANCEL, null);
                Util.closeQuietly(reader);
                return Unit.INSTANCE;
            case 4:
                ((Function1) this.first).invoke((String) this.second);
                return Unit.INSTANCE;
            default:
                Parental parental = Parental.INSTANCE;
                String id = ((Category) this.first).getId();
                String categoryKey = (String) this.second;
                // second holds the category key, and the category's id is passed after it to
                // toggleLock.
                parental.toggleLock(categoryKey, id);
                return Unit.INSTANCE;
        }
    }

    /**
     * This constructor fixes kind 0, so first must be the Context and second the query that
     * applyState receives.
     */
    public ActionTask(Context first, String second) {
        this.kind = 0;
        AiViewModel aiViewModel = AiViewModel.INSTANCE;
        this.second = second;
        this.first = first;
    }

    public ActionTask(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}

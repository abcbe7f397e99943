package com.up10.iptv.ai;

import android.content.Context;

import com.up10.iptv.data.Category;
import com.up10.iptv.data.Parental;

import base.Unit;
import collections.CollectionMerges;
import functions.Action;
import functions.ComposeContent;
import http2.FrameReader;
import http2.Http2Connection;
import netutil.Closer;
import runtime.MutableState;
import screens.TextItem;

import java.io.IOException;
import java.util.List;

public final class ActionTask implements Action {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionTask(int kind, Object first, Object second, boolean overload) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object run() {
        switch (kind) {
            case 0:
                SettingsComponents.submitWithDefaults(AiViewModel.INSTANCE, (Context) first, (String) second, false, true, 8);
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
                Object element = CollectionMerges.elementOf(list);
                ((ComposeContent) callback).invoke(element);
                return Unit.INSTANCE;
            case 3:
                Http2Connection connection = (Http2Connection) this.first;
                FrameReader reader = (FrameReader) this.second;
                try {
                    if (!reader.readFrame(true, this)) {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    while (reader.readFrame(false, this)) {
                    }
                } catch (IOException e) {
                    connection.close(2, 2, e);
                    Closer.closeQuietly(reader);
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    connection.close(3, 3, null);
                    Closer.closeQuietly(reader);
                    throw th;
                }
                connection.close(1, 9, null);
                Closer.closeQuietly(reader);
                return Unit.INSTANCE;
            case 4:
                ((ComposeContent) this.first).invoke((String) this.second);
                return Unit.INSTANCE;
            default:
                Parental parental = Parental.INSTANCE;
                String id = ((Category) this.first).getId();
                String categoryKey = (String) this.second;
                parental.toggleLock(categoryKey, id);
                return Unit.INSTANCE;
        }
    }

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

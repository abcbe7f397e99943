/*
 * Applies a one-argument lookup or comparison against a captured operand chosen by kind. Kinds 0
 * and 1 treat the operand as a Map and the argument as a String key. Every other kind compares two
 * Reminders.Item values.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function1;

import java.util.Map;

/** Lambdas de um argumento que usam [operand]; [kind] escolhe qual chamar. */
public final class KeyedFunction implements Function1 {
    public final int kind;
    public final Object operand;

    public KeyedFunction(Object obj, int kind) {
        this.kind = kind;
        this.operand = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return HighlightsRepository.lookup((Map) this.operand, (String) obj);
            case 1:
                return PlatformRows.lookup((Map) this.operand, (String) obj);
            // The operand is stored once and reused on every call, so the lookup map or reference
            // item stays the same across invocations.
            default:
                return Reminders.sameItem((Reminders.Item) this.operand, (Reminders.Item) obj);
        }
    }
}

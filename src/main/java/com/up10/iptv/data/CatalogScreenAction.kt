/*
 * One-argument callback whose kind picks one of three jobs: filtering recommendations, handling
 * text pasted into the server field, or filling a lazy list with screen sections. The six slots
 * are reused for each kind. The same field can hold a MutableState in one case and a Context or
 * function in another, so the casts in invoke must match the constructor that set the kind.
 */
package com.up10.iptv.data

import A.x

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import chars.CharTypes

import com.up10.iptv.ai.AiItemContent

import panels.StateItemContent

import screens.LojaItemContent
import screens.ScreenSingletons

import widgets.WidgetContent

class CatalogScreenAction private constructor(
    val kind: Int,
    val source: Any?,
    val sink: Any?,
    val extra: Any?,
    val stateB: Any?,
    val status: Any?
) : (Any?) -> Any? {

    constructor(
        source: Any?,
        sink: MutableState<*>,
        extra: Any?,
        stateB: MutableState<*>,
        status: MutableState<*>,
        kind: Int
    ) : this(kind, source, sink, extra, stateB, status)

    /**
     * This constructor always builds kind 0, while the other one takes its kind from the caller.
     */
    constructor(
        source: Set<*>,
        extra: Function1<*, *>,
        sink: Set<*>,
        stateB: Function1<*, *>,
        status: LinkedHashSet<*>
    ) : this(0, source, sink, extra, stateB, status)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> return Recommender.acceptItem(source as Set<String>, extra as (Any?) -> Any?, sink as Set<String>, stateB as (Any?) -> Any?, status as LinkedHashSet<Any?>, o)
            1 -> {
                val line = o as String
                // Drop every character the filter rejects before inspecting the pasted text.
                val builder = StringBuilder()
                var q = 0
                while (q < line.length) {
                    val r = line[q]
                    if (!CharTypes.isSpace(r)) {
                        builder.append(r)
                    }
                    q++
                }
                val cleaned = builder.toString()
                // Text containing '?' or '/live/' (in any case) is parsed as a full link, and
                // anything else is stored unchanged as the server. The status state is cleared in
                // both cases.
                if (cleaned.contains('?') || cleaned.contains("/live/", true)) {
                    val config = (source as IptvRepository).parseLink(cleaned)
                    (sink as MutableState<Any?>).value = config.server
                    // The user and password are overwritten only when both were parsed, so a link
                    // without credentials keeps whatever the fields already held.
                    if (config.user != null && config.pass != null) {
                        (extra as MutableState<Any?>).value = config.user
                        (stateB as MutableState<Any?>).value = config.pass
                    }
                } else {
                    (sink as MutableState<Any?>).value = cleaned
                }
                (status as MutableState<Any?>).value = null
            }
            else -> {
                val listScope = o as LazyListScope
                // The shop item comes first and is added only when ListaSite.pelaHome is true and
                // loja() is non-null. The remaining items follow in call order, which is their
                // order in the list.
                val loja = if (ListaSite.pelaHome) ListaSite.loja() else null
                if (loja != null) {
                    x.o(listScope, null, composableLambdaInstance(1848647699, true, LojaItemContent(loja)), 3)
                }
                x.o(listScope, null, composableLambdaInstance(854267022, true, StateItemContent(10, source as MutableState<*>)), 3)
                x.o(listScope, null, composableLambdaInstance(1962038199, true, StateItemContent(11, sink as MutableState<*>)), 3)
                // For this kind, extra is cast to Context, so the constructor must receive a
                // Context in that slot.
                x.o(listScope, null, composableLambdaInstance(-994165674, true, WidgetContent(extra as Context, stateB as MutableState<*>, status as MutableState<*>, 15)), 3)
                x.o(listScope, null, ScreenSingletons.fixedItem, 3)
                x.o(listScope, null, composableLambdaInstance(1683361172, true, AiItemContent(extra as Context, 1)), 3)
            }
        }
        return Unit
    }
}

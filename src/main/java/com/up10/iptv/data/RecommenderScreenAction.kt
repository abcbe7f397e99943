/*
 * Callback that either scores a recommendation candidate or adds the showcase and guide-title
 * sections to a lazy list, depending on which constructor built it. Every argument is stored in an
 * untyped slot and cast back in invoke, so each kind depends on the types its own constructor
 * received.
 */
package com.up10.iptv.data

import A.x

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import lists.ListHandle

import panels.PanelModel
import panels.VitrineContent

import sections.SectionHandle

import widgets.WidgetContent
import widgets.WidgetModel

class RecommenderScreenAction private constructor(
    val kind: Int,
    val timeoutMs: Long,
    val deps: Any?,
    val handler: Any?,
    val callback: Any?,
    val next: Any?,
    val context: Any?,
    val title: Any?,
    val ref: Any?
) : (Any?) -> Any? {

    constructor(
        deps: Set<*>,
        handler: Function1<*, *>,
        title: String,
        ref: String,
        callback: Function1<*, *>,
        next: Function1<*, *>,
        context: Function1<*, *>,
        timeoutMs: Long
    ) : this(0, timeoutMs, deps, handler, callback, next, context, title, ref)

    /**
     * Builds kind 1. The callback is passed to both sections, so the showcase and the guide title
     * share one PanelModel.
     */
    constructor(
        deps: ListHandle,
        handler: WidgetModel,
        callback: PanelModel,
        timeoutMs: Long,
        next: SectionHandle,
        context: Context,
        title: SectionHandle,
        ref: MutableState<*>
    ) : this(1, timeoutMs, deps, handler, callback, next, context, title, ref)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> return Recommender.scoreItem(deps as Set<String>, handler as (Any?) -> Any?, title as String, ref as String, callback as (Any?) -> Any?, next as (Any?) -> Any?, context as (Any?) -> Any?, timeoutMs, o)
        }
        val listScope = o as LazyListScope
        // Both items get fixed string keys here, whereas the catalog screen passes null for every
        // item.
        x.o(listScope, "vitrine", composableLambdaInstance(-458411216, true, VitrineContent(deps as ListHandle, handler as WidgetModel, callback as PanelModel, timeoutMs, next as SectionHandle, context as Context)), 2)
        x.o(listScope, "guia-titulo", composableLambdaInstance(-1585655655, true, WidgetContent(title as SectionHandle, callback as PanelModel, ref as MutableState<*>, 3)), 2)
        return Unit
    }
}

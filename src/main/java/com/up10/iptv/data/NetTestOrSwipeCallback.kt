/*
 * Two-argument callback that either forwards network-test progress or turns drag deltas into
 * channel changes, depending on which constructor built it. The drag path keeps its running total
 * in a shared FloatRef, so successive calls add up until a threshold is crossed.
 */
package com.up10.iptv.data

import com.up10.iptv.ui.player.PlayerActivity

import java.io.Serializable

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.LongRef as v_2

import support.Helpers

class NetTestOrSwipeCallback private constructor(
    val kind: Int,
    val state: Serializable,
    val activity: Any?,
    val items: List<*>
) : (Any?, Any?) -> Any? {

    constructor(offset: Ref.FloatRef, activity: PlayerActivity, items: List<*>) : this(1, offset, activity, items)

    /**
     * The second v_2 goes into the activity slot and the samples go into items, which is the
     * argument order NetTest.onProgress receives them in.
     */
    constructor(first: v_2, samples: ArrayList<*>, second: v_2) : this(0, first, second, samples)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> return NetTest.onProgress(state as v_2, items as ArrayList<Any?>, activity as v_2, first as Long, second as Long)
        }
        // Drag is accumulated; once it passes 80 in either direction the selection moves by one and the sum resets.
        val dragAmount = second as Float
        val notifierState = state as Ref.FloatRef
        notifierState.element += dragAmount
        val player = activity as PlayerActivity
        // A total below -80 moves to the next index and a total above 80 moves to the previous
        // one. The overlay update runs even when the index is already at a bound.
        if (notifierState.element < -80.0f) {
            if (player.channelIndex.intValue < items.size - 1) {
                player.selectChannel(player.channelIndex.intValue + 1)
            }
            notifierState.element = 0.0f
            Helpers.updateState(player.overlayState, 1, player)
        } else if (notifierState.element > 80.0f) {
            if (player.channelIndex.intValue > 0) {
                player.selectChannel(player.channelIndex.intValue - 1)
            }
            notifierState.element = 0.0f
            Helpers.updateState(player.overlayState, 1, player)
        }
        return Unit
    }
}

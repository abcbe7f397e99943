/*
 * Calls h on a new l1 with codes 1 to 7 and checks the results. Code 6 gives the reference
 * instance. Code 1 gives byte 1. Code 3 gives an E2_2 whose defaultInstance is that same instance.
 * Codes 4 and 5 give other objects. d2_2.defaultInstances maps l1's class to the reference
 * instance, and code 7 gives null.
 */
package com.google.android.gms.internal.cast

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class L1Test {
    @Test fun messageSwitchAnswersEachRuntimeRequest() {
        val message = l1()
        val default = message.h(6, null) as l1
        assertEquals(1.toByte(), message.h(1, null))
        assertSame(default, (message.h(3, null) as E2_2).defaultInstance)
        assertNotSame(default, message.h(4, null) as l1)
        assertNotSame(default, (message.h(5, null) as d1_2).instance as l1)
        assertSame(default, d2_2.defaultInstances[l1::class.java])
        assertNull(message.h(7, null))
    }
}

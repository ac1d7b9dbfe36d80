package com.example.lib_network.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that login and the click guards rest on. */
class UtilRulesTest {

    @Test
    fun idCardNumberNeedsFormatDateAndCheckCharacter() {
        assertTrue(PhoneUtil.isIdCardNum("321002199202021117"))
        assertTrue(PhoneUtil.isIdCardNum("11010519491231002x")) // X in either case
        assertFalse(PhoneUtil.isIdCardNum("321002199202021118")) // wrong check character
        assertFalse(PhoneUtil.isIdCardNum("321002199213021115")) // month 13
        assertFalse(PhoneUtil.isIdCardNum("32100219920202111")) // 17 characters
        assertFalse(PhoneUtil.isIdCardNum(null))
    }

    @Test
    fun phoneAndNameAreMasked() {
        assertEquals("138****5678", PhoneUtil.changePhone("13812345678"))
        assertEquals("12345", PhoneUtil.changePhone("12345"))
        assertEquals("", PhoneUtil.changePhone(null))
        assertEquals("**明", PhoneUtil.changeName("王小明"))
        assertEquals("", PhoneUtil.changeName(null))
    }

    @Test
    fun secondClickWithinIntervalIsFast() {
        Thread.sleep(1000) // no earlier click in range
        assertFalse(NoFastClickUtils.isFastClick())
        assertTrue(NoFastClickUtils.isFastClick())
        assertFalse(NoFastClickUtils.isFastOneClick()) // counted apart
        Thread.sleep(600)
        assertFalse(NoFastClickUtils.isFastClick())
        assertTrue(NoFastClickUtils.isFastOneClick())
    }
}

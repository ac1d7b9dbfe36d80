package com.example.lib_network.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ID-number rule that the face login rests on. */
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
}

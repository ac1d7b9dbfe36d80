/*
 * Holds one identity card's fields as ten non-null strings, and implements Serializable so a whole
 * record can go through Java serialization.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class IDCardData(
    val address: String,
    val advancedInfo: String,
    val authority: String,
    val birth: String,
    val idNum: String,
    val name: String,
    val nation: String,
    val requestId: String,
    val sex: String,
    val validDate: String
) : Serializable

/*
 * Wraps a list of price entries with a nullable type; implements Java Serializable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class AlvovanPriceRe (
    var data : List<AlvovanPriceResp> ,
    var type : String?
) : Serializable

package com.example.lib_network.bean

import java.io.Serializable

/**
 * A null data is distinct from an empty list; AlvovanPriceResp must be Serializable.
 */
data class PayDataList(var data:List<AlvovanPriceResp>?): Serializable

/*
 * Bundles callback and channel strings with WXPayData, which must also be Serializable for
 * serialization to succeed.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PayData(var callBack:String,var payChannel:String, var data:WXPayData): Serializable

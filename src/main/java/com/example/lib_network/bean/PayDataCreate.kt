/*
 * Carries one goods code, which may be null, as a serializable request.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PayDataCreate(var goodsCode:String?): Serializable

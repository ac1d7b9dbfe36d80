/*
 * Six nullable string properties, all mutable, so any field may be absent.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PayPayData(var channel:String?,var ip:String?,var pay_order_no:String?,var user_id:String?,var wx_auth_code:String?,var trade_type:String?):Serializable

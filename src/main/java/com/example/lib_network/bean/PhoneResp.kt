/*
 * Both fields default to null, so PhoneResp() leaves mobile and otp unset.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PhoneResp(var mobile: String? = null,
                     var otp: String? = null):Serializable

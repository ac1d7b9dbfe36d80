/*
 * Generic response envelope: an integer code, two nullable message strings and nullable data of
 * type T.
 */
package com.example.lib_network.bean

import java.io.Serializable

class HttpResult<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var message: String? = null
    var data: T? = null
}

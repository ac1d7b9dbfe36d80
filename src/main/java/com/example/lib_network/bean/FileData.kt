/*
 * Serializable record linking a file URL to an order and user; all fields are nullable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FileData(
    var fileUrl: String?,
    var orderId: String?,
    var userName: String?
) : Serializable

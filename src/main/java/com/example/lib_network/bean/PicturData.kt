/*
 * Holds three non-null strings, server, path and url, in a Java-serializable value object.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class PicturData(
    var server: String,
    var path: String,
    var url: String
) : Serializable

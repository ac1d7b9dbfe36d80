/*
 * Every property has a default, so this serializable data class builds with no arguments.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DevModule(
    var dev: Int = 0,
    var id: Int = 0,
    var name: String = ""
) : Serializable

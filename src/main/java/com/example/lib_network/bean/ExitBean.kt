/*
 * Serializable wrapper around one nullable Boolean, register, which may be absent.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ExitBean(
    var register: Boolean?,
): Serializable

/*
 * Serializable data holder with a single mutable is_vip flag.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class AccountIsVip(var is_vip: Boolean) : Serializable

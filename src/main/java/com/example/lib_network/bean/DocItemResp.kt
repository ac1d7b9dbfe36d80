/*
 * Wraps a single non-null Int id in a Serializable data class.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class DocItemResp(var familyUserId: Int) : Serializable

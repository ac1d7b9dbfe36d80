/*
 * Mutable, Serializable record of one family member, flagging whether they are the main member.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FamilyBeanItem(
    var userId: Int,
    var name: String,
    var mobile: String,
    var isMain: Boolean,
    var relationName: String
) : Serializable

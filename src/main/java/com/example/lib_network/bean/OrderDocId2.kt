/*
 * Bundles a doctor id, business type, family phone and relation, and user ids, all nullable and
 * Serializable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDocId2(
    var businessType: Int?,
    var doctorId: String?,
    var familyPhone: String?,
    var familyRelations: Int?,
    var familyUserId: Int?,
    var userId: Int?
) : Serializable

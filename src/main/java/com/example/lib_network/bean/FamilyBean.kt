/*
 * Serializable pairing of a non-null FamilyBeanItem user with a non-null linkUrl string.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class FamilyBean(
    var user: FamilyBeanItem,
    var linkUrl: String
) : Serializable

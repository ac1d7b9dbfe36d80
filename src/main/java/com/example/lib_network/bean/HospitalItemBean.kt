/*
 * Pairs an integer current with a nullable mutable list of list elements.
 */
package com.example.lib_network.bean

data class HospitalItemBean(
    var current: Int,
    var list: MutableList<list>?,
)

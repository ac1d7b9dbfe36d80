/*
 * Holds a longitude and latitude pair as nullable, mutable strings.
 */
package com.example.lib_network.bean

data class YZCallBackBean(var longitude:String?,var latitude:String?)

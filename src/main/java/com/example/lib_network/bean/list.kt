/*
 * Holds one hospital entry's id, name, logo, sort key and forwarding fields, all nullable and
 * mutable.
 */
package com.example.lib_network.bean

data class list(
        var id:Int?,
        var hospitalName: String?,
        var logoUrl:String?,
        var appId:String?,
        var sort: Int?,
        var routeStrategy: String?,
        var forwardType:Int?,
        var forwardFlag:Int?,
        var linkUrl:String?
)

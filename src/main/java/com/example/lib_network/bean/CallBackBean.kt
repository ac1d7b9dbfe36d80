/*
 * Groups twenty-five nullable strings and one nullable Boolean into a single Serializable data
 * class, so the values move as one object with value-based equality and copy.
 */
package com.example.lib_network.bean

import java.io.Serializable

/**
 * The first eighteen parameters have no default and must be passed on every construction, while
 * the last eight default to null; every property is var, so a shared instance can change after it
 * is created.
 */
data class CallBackBean(
    var token: String?,
    var patient: String?,
    var patient_id_card: String?,
    var token_expire: String?,
    var user_account_info: String?,
    var id: String?,
    var mobile: String?,
    var skin_color: String?,
    var uid: String?,
    var deviceid: String?,
    var phone: String?,
    var market: String?,
    var language: String?,
    var channelID:String?,
    var version: String?,
    var removeHead:Boolean?,
    var payCode:String?,
    var urlPath:String?,
    var orderId:String?=null,
    var vip:String?=null,
    var check_out_domain:String?=null,
    var zttoken:String?=null,
    var phoneModel:String?=null,
    var sysVersion:String?=null,
    var city:String?=null,
    var cityCode:String?=null
) : Serializable

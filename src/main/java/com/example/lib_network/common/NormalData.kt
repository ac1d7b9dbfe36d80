/*
 * Gathers shared constants in one object: app identifiers, string keys and integer request codes.
 * Being const val, each is inlined at its use sites, so a changed value reaches callers only once
 * they are recompiled.
 */
package com.example.lib_network.common

object NormalData {
    const val WE_CHANT_ID: String = "YOUR_WECHAT_APP_ID"
    const val WE_UMENG_ID: String = "YOUR_UMENG_APP_KEY"


    /**
     * Names and values differ in case for some keys, so any code matching these keys depends on
     * the value text exactly as written.
     */
    const val HAVE_USER_PHONE="HAVE_USER_PHONE"
    const val UP_DIALOG_DATA="up_dialog_data"
    /**
     * Values 600, 602, 603 and 604 are distinct, so code telling results apart by these codes
     * relies on that.
     */
    const val PHOTO_CAMERA=600
    const val VIDEO_REQUEST=602
    const val PHOTO_REQUEST_GALLERY=603
    const val REQUEST_CODE_CHOOSE=604
    const val COMMON_IMG="common_img"
    const val CLOSED_MAIN="closed_main"
    const val CLOSED_HIDDED="CLOSED_HIDDED"
    const val PAY_DATA_LIST="pay_data_list"
    const val GET_NET_PHONE_WORK="get_net_phone_work"
    const val FROM_LOGIN_FINISH="from_login_finish"
    const val FROM_LOGIN_FINISH_CAREM="FROM_LOGIN_FINISH_CAREM"
    const val FROM_WXPAY_FINISH_SUCCESS="from_wxpay_finish_success"
    const val FROM_WXPAY_FINISH="from_wxpay_finish"
    const val USER_PHONE="user_phone"
    /**
     * These three values share a prefix, so only exact comparison keeps them apart.
     */
    const val FROM_IM_MESSAGE_REFRESH_ORDER="FROM_IM_MESSAGE_REFRESH_ORDER"
    const val FROM_IM_MESSAGE_REFRESH_ORDER_PRE="FROM_IM_MESSAGE_REFRESH_ORDER_PRE"
    const val FROM_IM_MESSAGE_REFRESH_ORDER_PRE_CLOSED="FROM_IM_MESSAGE_REFRESH_ORDER_PRE_CLOSED"
    const val USER_UPDATE_PHONE="USER_UPDATE_PHONE"

}

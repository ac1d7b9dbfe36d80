package com.example.lib_network.bean

import com.alibaba.fastjson.JSONObject

/**
 * 页面传来的小程序参数，原样作为请求体
 */
class MiniBean(json: JSONObject) : HashMap<String, Any?>(json)

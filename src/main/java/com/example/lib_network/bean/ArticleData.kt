/*
 * Mutable, serializable article record whose eight nullable fields have no defaults, so each must
 * be passed.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ArticleData(
    var tipColor: String?,
    var img: String?,
    var title: String?,
    var tip: String?,
    var id: String?,
    var time: String?,
    var url: String?,
    var content: String?
) : Serializable

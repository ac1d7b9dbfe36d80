/*
 * Wraps an ArticleData list, passing type, default 3, to BaseMultiBean.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class HomeArticleBean(val type: Int = 3, var homeToolsItemBean: List<ArticleData>) :
    BaseMultiBean(type), Serializable

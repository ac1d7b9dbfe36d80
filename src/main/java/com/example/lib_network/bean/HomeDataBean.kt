/*
 * Wraps one nullable HomeItemBean, so callers must null-check banners first.
 */
package com.example.lib_network.bean

data class HomeDataBean(
    val banners: HomeItemBean?,
)

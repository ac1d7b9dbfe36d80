/*
 * Base view contract: one callback for a possibly null failure message.
 */
package com.example.lib_network.mvp.base

interface NewBaseView {

    fun onFailure(msg: String?);
}

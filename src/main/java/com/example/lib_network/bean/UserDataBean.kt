/*
 * Wraps one nullable item string as a serializable picker entry whose label is that string.
 */
package com.example.lib_network.bean

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class UserDataBean(var item: String? = null) : Serializable ,IPickerViewData {
    override fun getPickerViewText(): String? {
        return item
    }
}

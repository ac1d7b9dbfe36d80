/*
 * Wraps one nullable weight string as a serializable picker entry, shown exactly as stored.
 */
package com.example.lib_network.bean

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class UserWeightBean(var weight: String? = null)  : Serializable,   IPickerViewData{
    override fun getPickerViewText(): String? {
        return weight
    }
}

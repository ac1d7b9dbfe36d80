package com.example.lanct_unicom_health.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 底部导航按钮：an icon above the label; the selected one shows its selected icon, is marked
 * selected (the label's colour list follows) and is drawn a little larger.
 */
class ScaleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var unselectedIcon = 0
    private var selectedIcon = 0

    fun initScaleTextView(unselected: Int, selected: Int) {
        unselectedIcon = unselected
        selectedIcon = selected
        showSelected(false)
    }

    fun showSelected(selected: Boolean) {
        isSelected = selected
        setCompoundDrawablesWithIntrinsicBounds(0, if (selected) selectedIcon else unselectedIcon, 0, 0)
        val scale = if (selected) SELECTED_SCALE else 1f
        animate().scaleX(scale).scaleY(scale).setDuration(150).start()
    }

    private companion object {
        const val SELECTED_SCALE = 1.1f
    }
}

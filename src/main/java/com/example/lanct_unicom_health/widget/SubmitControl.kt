/*
 * Enables a submit button only while every registered text view has text. One shared instance
 * serves one form at a time. Call initConroller to detach the previous form, then addView for each
 * field, then setSubmitButton, which sets the button's state at once.
 */
package com.example.lanct_unicom_health.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * 提交按钮控制：所有加入的输入框都有内容时按钮才可用
 */
class SubmitControl private constructor() : TextWatcher {

    private val views = ArrayList<TextView>()
    private var button: View? = null

    companion object {
        private val instance = SubmitControl()

        @JvmStatic
        fun getInstance() = instance
    }

    fun initConroller() {
        // Listeners are removed before clearing, so the fields of an earlier form stop changing
        // the button.
        views.forEach { it.removeTextChangedListener(this) }
        views.clear()
        button = null
    }

    fun addView(view: TextView) {
        views.add(view)
        view.addTextChangedListener(this)
    }

    fun setSubmitButton(button: View) {
        this.button = button
        afterTextChanged(null)
    }

    override fun afterTextChanged(s: Editable?) {
        // With no views added, all() is true and the button is enabled; text made only of spaces
        // counts as content.
        button?.isEnabled = views.all { it.text.isNotEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

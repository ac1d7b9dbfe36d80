/*
 * Lists two cities by name and, on a tap, posts the chosen city's code as a plain String on the
 * default EventBus and closes, so any subscriber to String events receives it.
 */
package com.example.lanct_unicom_health.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import org.greenrobot.eventbus.EventBus

/**
 * 城市选择：首页所知的两个城市，选中后把城市代码发给 HomeFragment.event
 */
class CityActivity : Activity() {
    private val cities = arrayOf("扬州市" to "321000", "黔南布依族苗族自治州" to "522700")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        // Only the names are shown; the tapped position indexes cities directly, so the list and
        // the pairs stay aligned.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.first })
        listView.setOnItemClickListener { _, _, position, _ ->
            EventBus.getDefault().post(cities[position].second)
            finish()
        }
        setContentView(listView)
    }
}

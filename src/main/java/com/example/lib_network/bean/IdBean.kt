package com.example.lib_network.bean

data class IdBean(val id: Int?)

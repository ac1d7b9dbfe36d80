/*
 * Serializable doctor, hospital and family user ID triple, each nullable.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class OrderDocId(
	var doctorId: Int?,
	var hospitalId: Int?,
	var familyUserId: Int?,
): Serializable

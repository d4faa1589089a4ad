/*
 * Serializable record of one household list entry: quantity with unit, parent list, check state,
 * category and optional store.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding.
 */
@Serializable
data class HouseholdItem(
    val id: Int,
    val name: String,
    val list: String,
    val listId: Int,
    val quantity: Double,
    val unit: String,
    val checked: Boolean = false,
    val category: String = "sonstiges",
    val storeId: Int? = null,
)

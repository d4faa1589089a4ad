/*
 * Serializable product category: the key that items, products and store orders use, and its name.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Category(val key: String, val name: String)

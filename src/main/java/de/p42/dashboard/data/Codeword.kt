/*
 * Serializable codeword with its explanation and optional last-update metadata.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class Codeword(
    val id: Int,
    val code: String,
    val explanation: String,
    val updatedAt: String = "",
    val updatedBy: Person? = null,
)

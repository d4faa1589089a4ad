/*
 * Serializable checklist entry of a task: its text and whether it is done.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
data class CheckItem(val text: String, val done: Boolean = false)

/*
 * Serializable message and stack pair, private and therefore visible only in its own file.
 */
package de.p42.dashboard.data

import kotlinx.serialization.Serializable

@Serializable
private data class Report(val message: String, val stack: String)

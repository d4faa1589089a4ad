/*
 * Groups a unit key with three strings and, unlike Repeat, is not serializable.
 */
package de.p42.dashboard.data

data class RepeatUnit(val key: String, val one: String, val many: String, val every: String)

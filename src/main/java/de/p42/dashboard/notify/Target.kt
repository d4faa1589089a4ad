/*
 * A navigation destination: a tab plus an optional project and list id.
 */
package de.p42.dashboard.notify

data class Target(val tab: String, val projectId: Int? = null, val listId: Int? = null)

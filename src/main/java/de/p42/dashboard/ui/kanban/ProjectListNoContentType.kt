/*
 * Supplies a content type function for the project list that ignores its argument and always
 * returns null.
 */
package de.p42.dashboard.ui.kanban

object ProjectListNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

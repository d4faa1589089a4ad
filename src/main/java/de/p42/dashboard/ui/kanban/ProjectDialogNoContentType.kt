/*
 * Supplies a content type function for the person dialog that ignores its argument and always
 * returns null.
 */
package de.p42.dashboard.ui.kanban

object ProjectDialogNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

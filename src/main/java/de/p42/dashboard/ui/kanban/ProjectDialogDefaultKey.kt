/*
 * Supplies a key function for the person dialog that ignores its argument and always returns null.
 */
package de.p42.dashboard.ui.kanban

object ProjectDialogDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

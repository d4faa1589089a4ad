/*
 * Turns a per-Person key function into an index-based one by applying it to items[index]; an index
 * outside items throws IndexOutOfBoundsException.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Person

class ProjectDialogKey(
    private val key: (Person) -> Any,
    private val items: List<Person>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}

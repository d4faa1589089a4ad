/*
 * Turns a per-Person content-type function into an index-based one by applying it to items[index];
 * the result may be null, and an out-of-range index throws.
 */
package de.p42.dashboard.ui.kanban

import de.p42.dashboard.data.Person

class ProjectDialogContentType(
    private val contentType: (Person) -> Any?,
    private val items: List<Person>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

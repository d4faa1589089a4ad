/*
 * Gives every planned item a null content type, so all of them share one type.
 */
package de.p42.dashboard.ui.kanban

/** Default `contentType` for the planned items: every item gets no content type. */
internal object PlannedItemNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

/*
 * Gives every item a null content type, so all board items share one type.
 */
package de.p42.dashboard.ui.kanban

/**
 * Default `contentType` for the board's items: every item gets no content type.
 */
internal object BoardItemNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}

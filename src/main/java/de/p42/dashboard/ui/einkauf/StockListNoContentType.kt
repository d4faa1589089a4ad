/*
 * A single shared object that answers null for any argument it receives.
 */
package de.p42.dashboard.ui.einkauf

/** Stock-list items() lambda that yields null for every item. */
internal object StockListNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * A single shared object that answers null for any argument it receives.
 */
package de.p42.dashboard.ui.einkauf

/** Stock-list items() lambda that yields null for every item. */
internal object StockListNoKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}

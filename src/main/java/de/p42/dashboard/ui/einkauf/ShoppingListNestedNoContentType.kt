/*
 * Stateless singleton, so all callers share one instance; the argument is ignored.
 */
package de.p42.dashboard.ui.einkauf

// Yields null for every item.
internal object ShoppingListNestedNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

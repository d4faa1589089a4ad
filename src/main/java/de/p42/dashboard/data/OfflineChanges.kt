/*
 * Applies edits to a Household snapshot as pure functions: each returns a copy with a changed item
 * list and leaves the input untouched. usedUp and finish are built from remove and add, so add's
 * merge rule decides where moved items end up.
 */
package de.p42.dashboard.data

/** Kleine, reine Änderungen am Snapshot. */
object OfflineChanges {

    fun check(h: Household, id: Int, checked: Boolean) =
        h.copy(items = h.items.map { if (it.id == id) it.copy(checked = checked) else it })

    fun remove(h: Household, id: Int) =
        h.copy(items = h.items.filterNot { it.id == id })

    fun quantity(h: Household, id: Int, quantity: Double, unit: String) =
        h.copy(items = h.items.map {
            if (it.id == id) it.copy(quantity = quantity, unit = unit) else it
        })

    /** Menge addiert sich zu einer bestehenden Position mit gleicher Liste, gleichem Namen und
     *  gleicher Einheit; sonst neue Position mit negativer, lokaler Id. */
    fun add(h: Household, list: String, listId: Int, name: String, quantity: Double, unit: String): Household {
        val existing = h.items.firstOrNull {
            it.listId == listId && it.list == list &&
                it.unit == unit && it.name.equals(name, ignoreCase = true)
        }
        if (existing != null) {
            return h.copy(items = h.items.map {
                if (it.id == existing.id)
                    // Merging adds the two quantities, rounds the sum with round2 and unchecks the
                    // row.
                    it.copy(quantity = round2(it.quantity + quantity), checked = false)
                else it
            })
        }
        // New local ids count down from the smallest existing id, capped at 0 first: ids 5 and -2
        // give -3, while only 7 or no items give -1.
        val id = (h.items.minOfOrNull { it.id }?.coerceAtMost(0) ?: 0) - 1
        // The category comes from a case-insensitive lookup of the name and falls back to
        // "sonstiges".
        val cat = h.productCategories.entries
            .firstOrNull { it.key.equals(name, ignoreCase = true) }?.value ?: "sonstiges"
        return h.copy(items = h.items + HouseholdItem(
            id = id, name = name, list = list, listId = listId,
            quantity = quantity, unit = unit, category = cat,
        ))
    }

    /** Aufgebraucht: Position entfernen und 1× im Einkauf nachlegen. */
    fun usedUp(h: Household, item: HouseholdItem): Household =
        add(remove(h, item.id), "einkauf", item.listId, item.name, 1.0, item.unit)

    /** Einkauf beenden: angehakte Einkauf-Zeilen wandern in den Vorrat. */
    fun finish(h: Household, listId: Int): Household {
        val wandernd = h.items.filter {
            it.listId == listId && it.list == "einkauf" && it.checked
        }
        // Checked shopping rows are removed first and then added to "vorrat" one at a time, so
        // each merges with a matching stock row or gets a new negative id.
        var acc = h.copy(items = h.items - wandernd.toSet())
        for (i in wandernd) acc = add(acc, "vorrat", listId, i.name, i.quantity, i.unit)
        return acc
    }
}

/*
 * Rules of the optimistic edits the Einkauf screen applies offline: add's merge and local ids,
 * and finish moving checked rows into the stock.
 */
package de.p42.dashboard.ui.einkauf

import de.p42.dashboard.data.Household
import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.OfflineChanges
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each test builds a Household in memory and checks the result of one pure OfflineChanges call,
 * with no backend involved.
 */
class OfflineChangesTest {
    /**
     * By default this builds an unchecked row of 1 stk on list 1 of kind "einkauf".
     */
    private fun item(id: Int, name: String, list: String = "einkauf", listId: Int = 1, q: Double = 1.0, unit: String = "stk", checked: Boolean = false) =
        HouseholdItem(id, name, list, listId, q, unit, checked)

    /**
     * Milch (id 5) is checked and sits on list 1 in litres. Eier has id -2, the smallest id here,
     * so the next local id is -3. Äpfel is the only name with a category.
     */
    private val h = Household(
        items = listOf(item(5, "Milch", q = 1.25, unit = "l", checked = true), item(-2, "Eier", listId = 2)),
        productCategories = mapOf("Äpfel" to "obst"),
    )

    @Test fun addMergesSameListUnitAndNameAndElseTakesTheNextNegativeId() {
        // "MILCH" still hits Milch, so the name match ignores case. 1.25 + 0.333 = 1.583, and it
        // is asserted as 1.58 with zero tolerance, so the merged quantity is rounded to two
        // decimals. The merge also unchecks the row.
        val merged = OfflineChanges.add(h, "einkauf", 1, "MILCH", 0.333, "l").items.first { it.id == 5 }
        assertEquals(1.58, merged.quantity, 0.0)
        assertEquals(false, merged.checked)

        // Other unit, other list or other list kind: a new row below the smallest id, category by name.
        val added = OfflineChanges.add(h, "einkauf", 1, "äpfel", 2.0, "kg")
        // The kg unit keeps äpfel apart from any row, so it is appended with id -3, one below -2.
        // Its category comes from "Äpfel" although the case differs.
        assertEquals(3, added.items.size)
        assertEquals(HouseholdItem(-3, "äpfel", "einkauf", 1, 2.0, "kg", category = "obst"), added.items.last())
        // With only positive ids (7) on the list, the first local id is -1.
        assertEquals(-1, OfflineChanges.add(Household(items = listOf(item(7, "Brot"))), "vorrat", 1, "Brot", 1.0, "stk").items.last().id)
        // The kind "vorrat" keeps this from merging with the einkauf Milch. A name without a
        // category entry gets "sonstiges".
        assertEquals("sonstiges", OfflineChanges.add(h, "vorrat", 1, "Milch", 1.0, "l").items.last().category)
    }

    @Test fun finishMovesCheckedRowsOfTheListIntoTheStock() {
        val before = Household(items = listOf(
            item(1, "Milch", q = 2.0, unit = "l", checked = true),
            item(2, "Brot"),
            item(3, "Milch", list = "vorrat", q = 0.5, unit = "l"),
            item(4, "Käse", checked = true),
            item(5, "Pinsel", listId = 2, checked = true),
        ))
        // Only the checked rows of list 1 leave: Milch (id 1) and Käse (id 4). Milch's 2.0 l is
        // added to the stock row 3 (0.5 + 2.0 = 2.5). Käse has no stock row, so it comes back as a
        // new "vorrat" row with id -1 at the end. Pinsel is on list 2 and stays although it is
        // checked. Brot stays because it is unchecked.
        val after = OfflineChanges.finish(before, 1)
        assertEquals(listOf(2, 3, 5, -1), after.items.map { it.id })
        assertEquals(2.5, after.items.first { it.id == 3 }.quantity, 0.0)
        assertEquals("vorrat", after.items.last().list)
        assertEquals("Käse", after.items.last().name)
    }
}

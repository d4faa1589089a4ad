/*
 * Checkbox callback that sets, rather than flips, a person's membership from the checked value.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.runtime.MutableState

import de.p42.dashboard.data.Person

internal class ListDialogCheckedChange(
    private val p: Person,
    private val members: MutableState<Set<Int>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Set semantics make repeats harmless: adding an id already present leaves the set
        // unchanged.
        members.value = if (checked) members.value + p.id else members.value - p.id
    }
}

/*
 * Flips one person's membership in the shared set of member ids, so each row click inverts
 * whatever state it finds.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.runtime.MutableState

import de.p42.dashboard.data.Person

// Row click: adds the person to the members or removes them if already there.
internal class ListDialogMemberToggle(
    private val p: Person,
    private val members: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        val contains = p.id in members.value
        // A new set is assigned, not mutated in place, so the state sees a change; {1, 2} with id
        // 2 becomes {1}.
        members.value = if (contains) members.value - p.id else members.value + p.id
    }
}

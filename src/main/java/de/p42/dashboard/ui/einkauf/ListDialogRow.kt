/*
 * Draws one person of a lazy list as a full-width clickable Row with a Checkbox and the name. The
 * row click and the checkbox both write the same members set: the row toggles through
 * ListDialogMemberToggle, while the checkbox sets membership from its value through
 * ListDialogCheckedChange.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.p42.dashboard.data.Person

internal class ListDialogRow(
    private val items: List<Person>,
    private val members: MutableState<Set<Int>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val p = items[index]
        // Keyed only on p, so the handler keeps the members state it captured when this person was
        // first composed.
        val clickRow = remember(p) { ListDialogMemberToggle(p, members) }
        Row(Modifier.fillMaxWidth().clickable(onClick = clickRow), verticalAlignment = Alignment.CenterVertically) {
            // Derived afresh from the set on every recomposition: with members {3, 5} and p.id 5,
            // the box is checked.
            val checked = p.id in members.value
            val onCheckedChange = remember(p) { ListDialogCheckedChange(p, members) }
            Checkbox(checked = checked, onCheckedChange = onCheckedChange)
            Text(p.name)
        }
    }
}

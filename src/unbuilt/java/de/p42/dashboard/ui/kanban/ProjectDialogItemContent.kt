/*
 * Draws one row of a lazy list of people as a full-width clickable row with a checkbox and the
 * person's name, and keeps a shared set of selected member ids in step with it. invoke takes the
 * lazy item scope and an index, records whether each one changed, and lets the composer skip the
 * row when nothing relevant did; otherwise it reads items[index]. Clicking the row toggles the
 * person's id, and the checkbox sets it from its new value. Both always assign a new set to
 * membersDelegate rather than changing the old one, and that assignment is what tells readers of
 * the state to update.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.p42.dashboard.data.Person

class ProjectDialogItemContent(
    private val items: List<Person>,
    private val membersDelegate: MutableState<Set<Int>>
    ) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ): Unit {

        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the bits masked by 6 are clear, the caller gave no answer for scope, so the
        // composer is asked: 4 means changed and 2 means unchanged; the 0x30 bits below do the
        // same for index with 32 and 16.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed
        if (!composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            composer.skipToGroupEnd()
            return
        }

        if (isTraceInProgress()) {
            traceEventStart(
                802480018,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
            )
        }

        // Throws IndexOutOfBoundsException when index is outside items.
        val p: Person = items[index]
        composer.startReplaceGroup(1149376517)
        sourceInformation(composer, "CN(p)*180@8495L129,180@8398L448:KanbanScreen.kt#yedks6")
        sourceInformationMarkerStart(composer, 314174111, "CC(remember):KanbanScreen.kt#9igjgp")
        // changedInstance compares p with the Person remembered last time by instance, so a new
        // object forces a new click lambda even when its id is the same.
        val personChanged = composer.changedInstance(p)
        var onClick: Any? = composer.rememberedValue()
        // Composer.Empty means nothing has been remembered in this slot yet, as on first
        // composition.
        if (personChanged || onClick === Composer.Empty) {
            // Toggle example: with selected {1, 2}, p.id 2 gives {1} and p.id 3 gives {1, 2, 3}.
            onClick = { membersDelegate.value = if (membersDelegate.value.contains(p.id)) membersDelegate.value - p.id else membersDelegate.value + p.id }
            composer.updateRememberedValue(onClick)
        }
        @Suppress("UNCHECKED_CAST")
        val onClickAction = onClick as () -> Unit
        sourceInformationMarkerEnd(composer)
        // The checkbox callback sets membership from isChecked instead of toggling, so adding an
        // id that is already present or removing an absent one leaves the set unchanged.
        Row(
            Modifier
            .fillMaxWidth()
            .clickable(onClick = onClickAction),
            Arrangement.Start,
            Alignment.CenterVertically,
            content = {
                val checked = membersDelegate.value.contains(p.id)
                val onCheckedChange = remember(p) { { isChecked: Boolean -> membersDelegate.value = if (isChecked) membersDelegate.value + p.id else membersDelegate.value - p.id } }
                Checkbox(checked, onCheckedChange)
                Text(p.name)
            },
            composer,
            0
        )
        // Closes the group opened before the remember block; the start and end calls must stay
        // paired or the composer's group structure no longer matches.
        composer.endReplaceGroup()

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

/*
 * Draws one entry of a lazy list of kanban projects as a ProjectCard and hands onOpen to the card.
 * invoke records whether the lazy item scope and the index changed and lets the composer skip the
 * call when they did not. Otherwise it looks up items[index] and draws the card inside its own
 * replace group, with tracing around the body only while a trace is running.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.p42.dashboard.data.KanbanProject

class ProjectListItemContent(
    private val items: List<KanbanProject>,
    private val onOpen: (KanbanProject) -> Unit,
): (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ): Unit {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Clear bits under mask 6 mean the scope's state is unknown, so the composer decides: 4
        // marks it changed and 2 unchanged; under mask 0x30, 32 and 16 play the same role for
        // index.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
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
        val project = items.get(index)
        composer.startReplaceGroup(1687506167)
        sourceInformation(composer, "CN(it)*101@4555L23:KanbanScreen.kt#yedks6")
        ProjectCard(project, onOpen, composer, KanbanProject.`$stable`)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}

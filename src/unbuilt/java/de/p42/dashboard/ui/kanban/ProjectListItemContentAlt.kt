/*
 * Draws a kanban project from a lazy list as a ProjectCard wired to onOpen, using the same change
 * flags and skip test as ProjectListItemContent. Only the key and source information of its
 * replace group differ.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.p42.dashboard.data.KanbanProject

class ProjectListItemContentAlt(
        private val items: List<KanbanProject>,
        private val onOpen: (KanbanProject) -> Unit
    ): (LazyItemScope, Int, Composer, Int) -> Unit  {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ): Unit {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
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
        composer.startReplaceGroup(61861605)
        sourceInformation(composer, "CN(it)*105@4900L23:KanbanScreen.kt#yedks6")
        ProjectCard(project, onOpen, composer, KanbanProject.`$stable`)
        // Closes the group opened above; the start and end calls must stay paired so the
        // composer's group structure matches.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

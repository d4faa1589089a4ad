/*
 * The rules under the board and the editor: task order, waiting-for, repeat labels, and what the
 * editor's save sends.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import de.p42.dashboard.data.Board
import de.p42.dashboard.data.CheckItem
import de.p42.dashboard.data.KanbanProject
import de.p42.dashboard.data.Repeat
import de.p42.dashboard.data.Task
import de.p42.dashboard.data.byPriority
import de.p42.dashboard.data.repeatLabel
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {
    /**
     * Every task is in column 1 and is titled "T" followed by its id, which is what waitingFor
     * returns.
     */
    private fun task(id: Int, priority: String = "mittel", position: Double = 0.0, requires: List<Int> = emptyList(), doneAt: String? = null) =
        Task(id, 1, "T$id", column = 1, priority = priority, position = position, requires = requires, doneAt = doneAt)

    @Test fun byPrioritySortsHighFirstUnknownAsMediumThenPosition() {
        val tasks = listOf(
            task(1, "niedrig", 1.0), task(2, "mittel", 3.0), task(3, "hoch", 9.0), task(4, "dringend", 2.0),
        )
        // hoch (3) comes first. dringend (4) is not a known priority and ranks as mittel, where
        // its position 2.0 beats task 2's 3.0. niedrig (1) comes last.
        assertEquals(listOf(3, 4, 2, 1), tasks.sortedWith(byPriority).map { it.id })
    }

    @Test fun waitingForNamesOnlyUnfinishedRequiredTasksInOrder() {
        val waiting = task(1, requires = listOf(4, 2, 3, 99))
        val board = Board(
            KanbanProject(1, "P"),
            tasks = listOf(waiting, task(2)),
            planned = listOf(task(4)),
            archived = listOf(task(3, doneAt = "2026-01-01T00:00:00Z")),
        )
        // The requires list is 4, 2, 3, 99. Task 4 is planned and task 2 is open, so both count as
        // unfinished. Task 3 is archived with a doneAt and is skipped. Task 99 is not on the board
        // and is skipped too. The result follows the requires order, not the board order.
        assertEquals(listOf("T4", "T2"), waitingFor(waiting, board))
        assertEquals(emptyList<String>(), waitingFor(task(2), board))
    }

    @Test fun repeatLabelUsesAdverbForOneAndCountOtherwise() {
        assertEquals("wöchentlich", repeatLabel(Repeat(1, "woche")))
        assertEquals("alle 3 Monate", repeatLabel(Repeat(3, "monat")))
        // An unknown unit and a null repeat both give an empty label.
        assertEquals("", repeatLabel(Repeat(2, "stunde")))
        assertEquals("", repeatLabel(null))
    }

    @Test fun saveKeepsTypedPointAndSendsPlannedTaskToFirstColumn() {
        var sent: JsonObject? = null
        val checklist = mutableStateListOf(CheckItem("a", done = true))
        val newCheck = mutableStateOf(" b ")
        // The argument order is positional. The typed point " b " waits in newCheck, the title has
        // surrounding spaces, and column 3 and assignee list [7] are passed.
        fun save(planned: Boolean) = `TaskEditor$save`(
            checklist, { sent = it }, newCheck, planned, 1, null,
            mutableStateOf(" Titel "), mutableStateOf(""), mutableStateOf(3), mutableStateOf(null),
            mutableStateOf("hoch"), mutableStateListOf(7), mutableStateOf(""),
        )
        // A planned task is sent to column 1 whatever column was passed. The title is trimmed, and
        // the pending point is trimmed and added. startOn and assignee are sent as JSON null, not
        // left out, and the input field is cleared.
        save(planned = true)
        val body = sent!!
        assertEquals(1, body["column"]!!.jsonPrimitive.int)
        assertEquals("Titel", body["title"]!!.jsonPrimitive.content)
        assertEquals(listOf("a", "b"), body["checklist"]!!.jsonArray.map { it.jsonObject["text"]!!.jsonPrimitive.content })
        assertEquals(JsonNull, body["startOn"])
        assertEquals(JsonNull, body["assignee"])
        assertEquals("", newCheck.value)
        save(planned = false)
        // The checklist still has 2 items. The first save put "b" into the checklist state itself,
        // and the now-empty field adds nothing.
        assertEquals(3, sent["column"]!!.jsonPrimitive.int)
        assertEquals(2, sent["checklist"]!!.jsonArray.size)
    }
}

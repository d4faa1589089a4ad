/*
 * Wraps the task editor's save routine as a zero-argument Kotlin function, so it can be handed out
 * as a plain callback. The constructor captures the editor's state holders and three fixed values,
 * and invoke() passes all of them, in one fixed order, to TaskEditorKt.TaskEditor$save. Most
 * fields are MutableState or SnapshotStateList references, so save reads whatever the editor holds
 * when the callback runs, not when it was built.
 */
package de.p42.dashboard.ui.kanban;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import de.p42.dashboard.data.CheckItem;
import de.p42.dashboard.data.Repeat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.json.JsonObject;

/** Referenz auf die lokale Funktion save() im TaskEditor; haelt den
 * Editorzustand fest, mit dem save() beim Aufruf arbeitet. */
// Raw Function0: javac rejects Function0<Unit> beside FunctionReferenceImpl's own raw Function.
@SuppressWarnings("rawtypes")
final class TaskEditorSaveAction extends FunctionReferenceImpl implements Function0 {
    final SnapshotStateList<CheckItem> checklist;
    final Function1<? super JsonObject, Unit> onSave;
    final MutableState<String> newCheck;
    /**
     * planned, first and repeat are plain values, so they stay as they were when the reference was
     * created, even if the editor later changes.
     */
    final boolean planned;
    final int first;
    final Repeat repeat;
    final MutableState<String> title;
    final MutableState<String> description;
    final MutableState<Integer> column;
    final MutableState<Integer> assignee;
    final MutableState<String> priority;
    final SnapshotStateList<Integer> requires;
    final MutableState<String> startOn;

    TaskEditorSaveAction(SnapshotStateList<CheckItem> checklist, Function1<? super JsonObject, Unit> onSave,
            MutableState<String> newCheck, boolean planned, int first, Repeat repeat, MutableState<String> title,
            MutableState<String> description, MutableState<Integer> column, MutableState<Integer> assignee,
            MutableState<String> priority, SnapshotStateList<Integer> requires, MutableState<String> startOn) {
        // Arity 0, the name save and its JVM signature describe this reference to
        // FunctionReferenceImpl. The parameter order in the signature matches the argument order
        // used in invoke.
        super(0, Intrinsics.Kotlin.class, "save",
                "TaskEditor$save(Landroidx/compose/runtime/snapshots/SnapshotStateList;Lkotlin/jvm/functions/Function1;Landroidx/compose/runtime/MutableState;ZILde/p42/dashboard/data/Repeat;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/snapshots/SnapshotStateList;Landroidx/compose/runtime/MutableState;)V",
                0);
        this.checklist = checklist;
        this.onSave = onSave;
        this.newCheck = newCheck;
        this.planned = planned;
        this.first = first;
        this.repeat = repeat;
        this.title = title;
        this.description = description;
        this.column = column;
        this.assignee = assignee;
        this.priority = priority;
        this.requires = requires;
        this.startOn = startOn;
    }

    @Override
    public Unit invoke() {
        // The argument order must match TaskEditor$save's parameter list exactly. Swapping two
        // state holders of the same type, such as title and description, would still compile but
        // would save the wrong fields.
        TaskEditorKt.TaskEditor$save(checklist, onSave, newCheck, planned, first, repeat,
                title, description, column, assignee, priority,
                requires, startOn);
        return Unit.INSTANCE;
    }
}

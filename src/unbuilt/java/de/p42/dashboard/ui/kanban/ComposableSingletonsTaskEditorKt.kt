/*
 * Provides fixed Compose content for a task editing view. This includes close and add icons, title
 * and description labels, a new-item placeholder, and labels for the remove, delete, apply and
 * cancel buttons. It also covers a delete confirmation with its own delete and cancel labels.
 * Nothing is captured, so one instance of each value is shared.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import de.p42.dashboard.R

/**
 * Composable singletons used in [de.p42.dashboard.ui.kanban] (file TaskEditor.kt).
 */
internal object `ComposableSingletons$TaskEditorKt` {
  internal val `lambda$400107683`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_close), "Schlie\u00dfen")
  }

  internal val `lambda$555853447`: @Composable () -> Unit = {
    Text("Titel")
  }

  internal val `lambda$1090023614`: @Composable () -> Unit = {
    Text("Beschreibung")
  }

  /**
   * The RowScope receiver marks this as button content.
   */
  internal val `lambda$1294146016`: @Composable RowScope.() -> Unit = {
    Text("Entfernen")
  }

  internal val `lambda$_313679805`: @Composable () -> Unit = {
    Text("Neuer Punkt")
  }

  internal val `lambda$_463424984`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_add), "Punkt hinzuf\u00fcgen")
  }

  /**
   * The theme's error colour is resolved at composition, which flags deletion as destructive under
   * any theme.
   */
  internal val `lambda$2065927000`: @Composable RowScope.() -> Unit = {
    Text("Aufgabe l\u00f6schen", color = MaterialTheme.colorScheme.error)
  }

  internal val `lambda$2107994611`: @Composable RowScope.() -> Unit = {
    Text("\u00dcbernehmen")
  }

  /**
   * This has the same text as the last cancel label, but the two are separate values, so editing
   * one leaves the other unchanged.
   */
  internal val `lambda$1418163121`: @Composable RowScope.() -> Unit = {
    Text("Abbrechen")
  }

  /**
   * This is a title with no receiver, unlike the RowScope button labels next to it.
   */
  internal val `lambda$1050738839`: @Composable () -> Unit = {
    Text("Aufgabe l\u00f6schen?")
  }

  internal val `lambda$539392912`: @Composable RowScope.() -> Unit = {
    Text("L\u00f6schen")
  }

  internal val `lambda$_1383857518`: @Composable RowScope.() -> Unit = {
    Text("Abbrechen")
  }
}

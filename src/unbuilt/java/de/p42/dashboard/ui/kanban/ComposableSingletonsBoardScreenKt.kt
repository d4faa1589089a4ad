/*
 * Holds fixed Compose content for a project board screen. This includes back and add icons with
 * spoken descriptions, an empty-task list item, a delete confirmation title with its button
 * labels, a project menu icon with its entries, and highlighted action labels. Each block is one
 * object-level value that captures no state, so every caller shares the same instance when it
 * passes it as an icon, title or button slot.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import de.p42.dashboard.R
import de.p42.dashboard.ui.Bw

/**
 * Composable singletons used in [de.p42.dashboard.ui.kanban] (file BoardScreen.kt).
 */
internal object `ComposableSingletons$BoardScreenKt` {
  internal val `lambda$_570211652`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_back), "Zur\u00fcck")
  }

  internal val `lambda$1483186877`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_add), "Neue Aufgabe")
  }

  /**
   * The LazyItemScope receiver means this block can only be placed as an item inside a lazy list.
   */
  internal val `lambda$156417545`: @Composable LazyItemScope.() -> Unit = {
    Text("Keine Aufgaben", color = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val `lambda$163776225`: @Composable () -> Unit = {
    Text("Projekt l\u00f6schen?")
  }

  /**
   * The RowScope receiver fits button content slots, which lay out their children in a row.
   */
  internal val `lambda$1890027336`: @Composable RowScope.() -> Unit = {
    Text("L\u00d6SCHEN")
  }

  internal val `lambda$797392134`: @Composable RowScope.() -> Unit = {
    Text("ABBRECHEN")
  }

  /**
   * Bw.cyan is read when the block is composed, so this label and the restore label share that
   * accent colour.
   */
  internal val `lambda$_886624959`: @Composable RowScope.() -> Unit = {
    Text("JETZT STARTEN", color = Bw.cyan)
  }

  internal val `lambda$88169785`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_more), "Mehr zum Projekt")
  }

  internal val `lambda$1364348697`: @Composable () -> Unit = {
    Text("Projekt bearbeiten \u2026")
  }

  /**
   * The theme's error colour marks the destructive menu entry and follows whichever theme is
   * active where the entry is shown.
   */
  internal val `lambda$_755455683`: @Composable () -> Unit = {
    Text("Projekt l\u00f6schen \u2026", color = MaterialTheme.colorScheme.error)
  }

  internal val `lambda$1593681253`: @Composable RowScope.() -> Unit = {
    Text("ZUR\u00dcCKHOLEN", color = Bw.cyan)
  }
}

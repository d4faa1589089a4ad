/*
 * Keeps fixed Compose content for a kanban overview screen. This includes a titled top bar, an add
 * icon, list items for an empty state and a section header, text field labels and a cancel label.
 * Each value is created once with the object and reused by every composition.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding

import de.p42.dashboard.R
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwTitle
import de.p42.dashboard.ui.BwTopBar

/**
 * Composable singletons used in [de.p42.dashboard.ui.kanban] (file KanbanScreen.kt).
 */
internal object `ComposableSingletons$KanbanScreenKt` {
  /**
   * Used only as the title slot of the top bar value that follows it.
   */
  internal val `lambda$_1693582631`: @Composable () -> Unit = {
    BwTitle("Kanban")
  }

  // Top bar whose title is the lambda above
  internal val `lambda$1984367001`: @Composable () -> Unit = {
    BwTopBar(`lambda$_1693582631`)
  }

  internal val `lambda$_962252807`: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_add), "Neues Projekt")
  }

  /**
   * Lazy list item holding a hint text that mentions the add icon.
   */
  internal val `lambda$_1154235564`: @Composable LazyItemScope.() -> Unit = {
    Text("Noch keine Projekte \u2013 mit + legst du eins an.")
  }

  /**
   * A 12 dp top padding separates this header from the rows above it, and the muted colour with
   * labelMedium style sets it apart from those rows.
   */
  internal val `lambda$_630429877`: @Composable LazyItemScope.() -> Unit = {
    Text(
      "ABGESCHLOSSEN",
      modifier = Modifier.padding(top = 12.dp),
      color = Bw.muted,
      style = MaterialTheme.typography.labelMedium
    )
  }

  /**
   * Label content for an input field, and the value after it is the second field's label.
   */
  internal val `lambda$_1451395999`: @Composable () -> Unit = {
    Text("Name")
  }

  internal val `lambda$1450977432`: @Composable () -> Unit = {
    Text("Beschreibung")
  }

  /**
   * The RowScope receiver matches button content.
   */
  internal val `lambda$_1678454581`: @Composable RowScope.() -> Unit = {
    Text("ABBRECHEN")
  }
}

/*
 * Holds the fixed composable bodies for the Katalog screen as single shared instances, so each is
 * created once and not rebuilt on every recomposition. They cover the title, the back, add and
 * clear-search icons, the search placeholder, the empty-list notice, the field labels and the
 * delete dialog's texts. Each composableLambdaInstance gets its own fixed key and false as its
 * tracking flag, since none of these bodies captures changing state.
 */
package de.p42.dashboard.ui.katalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource

import de.p42.dashboard.R
import de.p42.dashboard.ui.BwTitle

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsKatalogScreen {
  @JvmField val title = composableLambdaInstance(-593271434, false) @Composable { 
    BwTitle("Katalog")
  }

  /**
   * The contentDescription values here and below give screen readers a label, because these icons
   * carry no visible text.
   */
  @JvmField val backIcon = composableLambdaInstance(2134076023, false) @Composable { 
    Icon(
      painter = painterResource(id = R.drawable.ic_back),
      contentDescription = "Zurück",
    )
  }

  @JvmField val addIcon = composableLambdaInstance(1364920982, false) @Composable { 
    Icon(
      painter = painterResource(id = R.drawable.ic_add),
      contentDescription = "Neuer Eintrag",
    )
  }

  @JvmField val searchPlaceholder = composableLambdaInstance(-1473567238, false) @Composable { 
    Text(text = "Abkürzung oder Erklärung suchen …")
  }

  @JvmField val clearSearchIcon = composableLambdaInstance(-345602913, false) @Composable { 
    Icon(
      painter = painterResource(id = R.drawable.ic_close),
      contentDescription = "Suche leeren",
    )
  }

  /**
   * Its LazyItemScope receiver means it runs as an item of a lazy list. It shows the hint that
   * appears while the catalogue has no entries.
   */
  @JvmField val emptyHint = composableLambdaInstance(1802139761, false, @Composable fun LazyItemScope.() { 
    Text(text = "Noch keine Einträge – mit + legst du das erste Codewort an.")
  })

  @JvmField val codeLabel = composableLambdaInstance(950337120, false) @Composable { 
    Text(text = "Abkürzung / Codewort")
  }

  @JvmField val explanationLabel = composableLambdaInstance(-1527064169, false) @Composable { 
    Text(text = "Erklärung")
  }

  /**
   * The error colour from the theme marks deletion as destructive, which sets it apart from the
   * other actions.
   */
  @JvmField val deleteButtonLabel = composableLambdaInstance(-353023074, false, @Composable fun RowScope.() { 
    Text(
      text = "Eintrag löschen",
      color = MaterialTheme.colorScheme.error,
    )
  })

  /**
   * The uppercase cancel label belongs to a different row than the "Abbrechen" in
   * deleteCancelLabel, so the two are separate instances.
   */
  @JvmField val cancelButtonLabel = composableLambdaInstance(1502373066, false, @Composable fun RowScope.() { 
    Text(text = "ABBRECHEN")
  })

  /**
   * Title of the delete confirmation. deleteConfirmLabel and deleteCancelLabel supply that dialog's
   * confirm and cancel button contents.
   */
  @JvmField val deleteConfirmTitle = composableLambdaInstance(929219540, false) @Composable { 
    Text(text = "Eintrag löschen?")
  }

  @JvmField val deleteConfirmLabel = composableLambdaInstance(-2054469683, false, @Composable fun RowScope.() { 
    Text(text = "Löschen")
  })

  @JvmField val deleteCancelLabel = composableLambdaInstance(-1709641521, false, @Composable fun RowScope.() { 
    Text(text = "Abbrechen")
  })
}

/*
 * Lists the tabs with title and drawable icon; every tab has inBar true except Katalog.
 */
package de.p42.dashboard

import androidx.annotation.DrawableRes

enum class Tab(val title: String, @DrawableRes val icon: Int, val inBar: Boolean = true) {
    Einkauf("Einkauf", R.drawable.ic_cart),
    Kanban("Kanban", R.drawable.ic_board),
    Start("Start", R.drawable.ic_emblem),
    Projekte("Projekte", R.drawable.ic_article),
    Mehr("Mehr", R.drawable.ic_settings),
    Katalog("Katalog", R.drawable.ic_book, inBar = false),
}

/*
 * Animates a pager to a fixed page; run suspends until the scroll animation ends or is cancelled.
 */
package de.p42.dashboard.ui.kanban

import androidx.compose.foundation.pager.PagerState

/**
 * Scrolls the pager to the given page with animation.
 */
internal class ScrollPagerAction(
    private val pager: PagerState,
    private val index: Int,
) {
    suspend fun run() {
        pager.animateScrollToPage(index)
    }
}

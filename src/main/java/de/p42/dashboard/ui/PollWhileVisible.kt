/*
 * Runs a load at once and then every intervalSeconds, but only while the screen is shown and its
 * lifecycle is resumed; leaving the screen or pausing the app stops the loop.
 */
package de.p42.dashboard.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

/** Lädt sofort und danach alle [intervalSeconds] Sekunden, solange sichtbar. */
@Composable
fun PollWhileVisible(intervalSeconds: Long = 30L, load: suspend () -> Unit) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val current = rememberUpdatedState(load)
    LaunchedEffect(lifecycle, intervalSeconds) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            while (true) {
                current.value()
                delay(intervalSeconds * 1000)
            }
        }
    }
}

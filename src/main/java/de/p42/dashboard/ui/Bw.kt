/*
 * Holds the dashboard's fixed color palette as Compose colors, shared as one object so every
 * screen draws from the same values.
 */
package de.p42.dashboard.ui

import androidx.compose.ui.graphics.Color

object Bw {
    val red = Color(0xFFFF2D6F)
    val redDeep = Color(0xFF8A0F3C)
    val cyan = Color(0xFF3FF6FF)
    val yellow = Color(0xFFF6E34A)
    val bg = Color(0xFF060104)
    val surface = Color(0xFF0E0206)
    val surface2 = Color(0xFF19050B)
    val text = Color(0xFFF1D6DA)
    val bright = Color(0xFFFFF3F4)
    val muted = Color(0xFFC48A93)
    val ink = Color(0xFF12020A)
    val bad = Color(0xFFFF3B30)
    /** Fill of cards (a step above surface). */
    val card = Color(0xFF14040A)
    /**
     * These three tints reuse red at lower alpha, so changing red recolors them too.
     */
    val border = red.copy(alpha = 0.24f)
    val lineStrong = red.copy(alpha = 0.60f)
    val soft = red.copy(alpha = 0.13f)
}

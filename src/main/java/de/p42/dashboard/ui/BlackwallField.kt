/*
 * Draws the animated Blackwall backdrop behind every screen: on Bw.bg with its red wash, a horizon
 * with a field of dark blocks standing on it and thin vertical lines reaching up and down from it.
 * Blocks drift sideways and bob; each line carries a bright pulse that flows along it. The field is
 * made once from a fixed seed, so it looks the same on every start. A frame clock moves the time
 * only while `active`; otherwise the field keeps its last picture.
 */
package de.p42.dashboard.ui

import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.sin
import kotlin.random.Random

/** Blöcke und Linien, aus festem Startwert gewürfelt (Anteile der Breite/Höhe). */
private val field: Pair<List<Block>, List<Line>> = Random(42).let { r ->
    fun Random.between(a: Float, b: Float) = a + nextFloat() * (b - a)
    fun rgb(c: Color) = Triple((c.red * 255).toInt(), (c.green * 255).toInt(), (c.blue * 255).toInt())
    // Meist Rot, seltener Cyan, ganz selten Gelb.
    val colors = listOf(rgb(Bw.red), rgb(Bw.red), rgb(Bw.red), rgb(Bw.cyan), rgb(Bw.yellow))
    val blocks = List(22) {
        Block(
            x = r.nextFloat(),
            width = r.between(0.03f, 0.12f),
            height = r.between(0.04f, 0.22f),
            lift = r.between(0f, 0.06f),
            alpha = r.between(0.08f, 0.28f),
            drift = r.between(-0.012f, 0.012f),
        )
    }
    val lines = List(40) {
        Line(
            x = r.nextFloat(),
            width = r.between(1f, 2.5f),
            up = r.between(0.1f, 0.55f),
            down = r.between(0.05f, 0.4f),
            alpha = r.between(0.08f, 0.35f),
            flow = r.between(0.05f, 0.3f),
            phase = r.between(0f, 2f * PI.toFloat()),
            color = colors[r.nextInt(colors.size)],
        )
    }
    blocks to lines
}

/** Bruchteil in [0, 1), auch für negative Werte. */
private fun fract(v: Float) = v - floor(v)

/**
 * Blackwall-Netz: animiertes Feld aus [Block]s und [Line]s auf [Bw.bg]. Bewegt sich nur, solange
 * [active] gilt; sonst bleibt das letzte Bild stehen.
 */
@Composable
fun BlackwallField(modifier: Modifier, active: Boolean) {
    var time by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(active) {
        if (!active) return@LaunchedEffect
        // Continues from the time it stopped at, so switching back on does not jump.
        val from = time
        // The infinite-animation frame clock lets hosts that forbid endless animations (UI tests
        // with a running clock) stop the loop instead of never becoming idle.
        val start = withInfiniteAnimationFrameNanos { it }
        while (true) withInfiniteAnimationFrameNanos { time = from + (it - start) / 1e9f }
    }
    val (blocks, lines) = field
    Canvas(modifier.blackwallBackground()) {
        // Read in the draw phase only: a new time redraws without recomposing.
        val t = time
        val w = size.width
        val h = size.height
        val horizon = h * 0.58f
        drawLine(Bw.red.copy(alpha = 0.18f), Offset(0f, horizon), Offset(w, horizon), 1.dp.toPx())
        for (b in blocks) {
            val bw = b.width * w
            val bh = b.height * h
            // Wraps around: a block leaving one edge comes back at the other.
            val left = fract(b.x + b.drift * t) * (w + bw) - bw
            val top = horizon - bh - b.lift * h * (1f + 0.4f * sin(t * 0.6f + b.x * 13f))
            drawRect(Bw.redDeep.copy(alpha = b.alpha), Offset(left, top), Size(bw, bh))
            drawRect(Bw.red.copy(alpha = (b.alpha * 1.6f).coerceAtMost(1f)), Offset(left, top), Size(bw, 1.dp.toPx()))
        }
        for (l in lines) {
            val (red, green, blue) = l.color
            val c = Color(red, green, blue)
            val x = l.x * w
            val top = horizon - l.up * h
            val bottom = horizon + l.down * h
            val stroke = l.width.dp.toPx()
            drawLine(
                Brush.verticalGradient(
                    listOf(Color.Transparent, c.copy(alpha = l.alpha * 0.5f), Color.Transparent),
                    startY = top, endY = bottom,
                ),
                Offset(x, top), Offset(x, bottom), stroke,
            )
            // The pulse runs from top to bottom and flickers a little.
            val length = bottom - top
            val y = top + fract(l.flow * t + l.phase / (2f * PI.toFloat())) * length
            val glow = l.alpha * (0.7f + 0.3f * sin(t * 3f + l.phase))
            drawLine(c.copy(alpha = glow), Offset(x, y), Offset(x, (y + length * 0.12f).coerceAtMost(bottom)), stroke)
        }
    }
}

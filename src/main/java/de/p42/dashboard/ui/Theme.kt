/*
 * Builds the app's Material 3 theme and a small set of drawing modifiers and composables that
 * reuse it. P42Theme hands MaterialTheme a fixed dark color scheme, one-corner-cut shapes and a
 * typography made by rewriting the default type scale through blackwall(). The rest of the file
 * reads those values through MaterialTheme or straight from Bw. The modifiers do all their work in
 * the draw phase, and bwPanel clips first and strokes after content so its outline sits on top.
 * The button and bar composables wrap stock Material 3 components and only swap shape, colors and
 * border.
 */
package de.p42.dashboard.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Shapes
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import de.p42.dashboard.R

/*
 * BLACKWALL design system.
 *
 * Dark near-black surfaces, one hot red accent, angular clipped
 * corners ("voids"), gothic display headlines.
 */

// ---------- type ----------

// Display / titles: Oxanium, with the weight set on the variation axis.
private fun oxanium(weight: Int) = Font(
    resId = R.font.oxanium,
    weight = FontWeight(weight),
    variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
)

/**
 * All three entries load the same resource with a different variation weight. display() only asks
 * for 700 and 800, and a style that asks for any other weight gets the closest of these three.
 */
private val OxaniumFamily = FontFamily(oxanium(600), oxanium(700), oxanium(800))

// Body / titles / labels: Chakra Petch.
private val ChakraPetchFamily = FontFamily(
    Font(R.font.chakra_petch_regular, FontWeight.Normal),
    Font(R.font.chakra_petch_medium, FontWeight.Medium),
    Font(R.font.chakra_petch_semibold, FontWeight.SemiBold),
    Font(R.font.chakra_petch_bold, FontWeight.Bold),
)

/** Apply the angular gothic voice to the M3 type scale:
 *  every style stays whatever it is, but gets the right family, weight + tracking. */
private fun Typography.blackwall(): Typography {
    // The copy keeps the style's size and line height and replaces only weight, family and
    // tracking. Tracking is in em, so 0.08f on a 20sp style adds 1.6sp between letters.
    fun display(ts: TextStyle, weight: Int, tracking: Float) =
        ts.copy(fontWeight = FontWeight(weight), fontFamily = OxaniumFamily, letterSpacing = tracking.em)

    // tracking defaults to 0f, so body styles get letterSpacing of exactly zero em, replacing
    // whatever spacing the default style carried.
    fun body(ts: TextStyle, weight: FontWeight, tracking: Float = 0f) =
        ts.copy(fontWeight = weight, fontFamily = ChakraPetchFamily, letterSpacing = tracking.em)

    // All fifteen slots are listed, so no style keeps the default family. titleLarge goes through
    // display() while titleMedium and titleSmall go through body(), which splits the title tier
    // across both families.
    return copy(
        displayLarge = display(displayLarge, 800, 0.04f),
        displayMedium = display(displayMedium, 800, 0.04f),
        displaySmall = display(displaySmall, 800, 0.04f),
        headlineLarge = display(headlineLarge, 700, 0.04f),
        headlineMedium = display(headlineMedium, 700, 0.04f),
        headlineSmall = display(headlineSmall, 700, 0.04f),
        titleLarge = display(titleLarge, 700, 0.08f),
        titleMedium = body(titleMedium, FontWeight.SemiBold, 0.06f),
        titleSmall = body(titleSmall, FontWeight.SemiBold, 0.06f),
        bodyLarge = body(bodyLarge, FontWeight.Medium),
        bodyMedium = body(bodyMedium, FontWeight.Medium),
        bodySmall = body(bodySmall, FontWeight.Medium),
        labelLarge = body(labelLarge, FontWeight.SemiBold, 0.12f),
        labelMedium = body(labelMedium, FontWeight.SemiBold, 0.16f),
        labelSmall = body(labelSmall, FontWeight.SemiBold, 0.12f),
    )
}

// ---------- colors & shapes ----------

private val darkColors = darkColorScheme(
    primary = Bw.red,
    onPrimary = Bw.ink,
    primaryContainer = Bw.redDeep,
    onPrimaryContainer = Bw.bright,

    secondary = Bw.cyan,
    onSecondary = Bw.ink,
    secondaryContainer = Color(0xFF0A2E33),
    onSecondaryContainer = Bw.cyan,

    tertiary = Bw.yellow,
    onTertiary = Bw.ink,
    tertiaryContainer = Color(0xFF3A3405),
    onTertiaryContainer = Bw.yellow,

    background = Bw.bg,
    onBackground = Bw.text,
    surface = Bw.bg,
    onSurface = Bw.text,
    surfaceVariant = Bw.surface2,
    onSurfaceVariant = Bw.muted,
    inverseSurface = Bw.text,
    inverseOnSurface = Bw.ink,
    inversePrimary = Bw.redDeep,
    surfaceTint = Bw.red,

    outline = Bw.lineStrong,
    outlineVariant = Bw.border,

    error = Bw.bad,
    onError = Bw.ink,
    errorContainer = Color(0xFF3A0508),
    onErrorContainer = Color(0xFFFFB3AE),

    scrim = Color(0xB3020001),

    surfaceBright = Color(0xFF2A0A14),
    surfaceDim = Bw.bg,
    surfaceContainer = Bw.surface,
    surfaceContainerHigh = Bw.surface2,
    surfaceContainerHighest = Color(0xFF240710),
    surfaceContainerLow = Bw.surface,
    surfaceContainerLowest = Bw.bg,
)

/** Mostly square with one snipped corner — voids, not bubbles. */
private val bwShapes = Shapes(
    extraSmall = CutCornerShape(topEnd = 4.dp),
    small = CutCornerShape(topEnd = 6.dp),
    medium = CutCornerShape(topEnd = 10.dp),
    large = CutCornerShape(topEnd = 14.dp),
    extraLarge = CutCornerShape(topEnd = 14.dp),
)

/** Cut on the bottom-end corner only — the glitch button shape used by
 *  [BwButton] and [BwOutlinedButton]. */
val ButtonShape = CutCornerShape(bottomEnd = 8.dp)

// ---------- theme ----------

@Composable
fun P42Theme(content: @Composable () -> Unit) {
    // Typography() is built and rewritten on every recomposition of P42Theme, while the colors and
    // shapes are top-level vals created once.
    MaterialTheme(
        colorScheme = darkColors,
        shapes = bwShapes,
        typography = Typography().blackwall(),
        content = content,
    )
}

// ---------- chrome ----------

/** Deck backdrop: near-black with a static radial red wash. */
fun Modifier.blackwallBackground(): Modifier = drawBehind {
    // The opaque fill comes first so the gradient, which fades to Transparent, blends over Bw.bg
    // and not over whatever lies beneath the node.
    drawRect(Bw.bg)
    // Center and radius both scale with width only. On a 400px-wide box the wash centers at (60,
    // 0) and fades out 360px away, so on tall boxes it stays near the top.
    drawRect(
        Brush.radialGradient(
            listOf(Bw.red.copy(alpha = 0.10f), Color.Transparent),
            center = Offset(size.width * 0.15f, 0f),
            radius = size.width * 0.9f,
        )
    )
}

/** The panel/card chrome: dark fill, hairline stroke with a bright top-right
 *  slash, and an optional hot top stripe. */
fun Modifier.bwPanel(
    cut: Dp = 14.dp,
    stripe: Boolean = true,
    background: Color = Bw.surface,
): Modifier = this
    .clip(CutCornerShape(topEnd = cut))
    .background(background)
    .drawWithContent {
        // Content is drawn first, so the outline, slash and stripe paint over any child that
        // reaches the panel edges.
        drawContent()
        // cut is converted on every draw, so it follows the current density. The same Dp drives
        // the clip shape above and the path below, which keeps them aligned.
        val cutPx = cut.toPx()
        val stroke = 1.dp.toPx()
        // body outline (cut top-right corner)
        val outline = Path().apply {
            // Every point is inset by half the stroke so the centered 1dp line falls fully inside
            // the clip; on the exact edge, half of it would be clipped away.
            moveTo(stroke / 2f, stroke / 2f)
            // This point and the next trace the same diagonal as the CutCornerShape clip. At
            // density 2 with a 300px width and a 14dp cut (28px), the path runs from (272, 1) to
            // (299, 28).
            lineTo(size.width - cutPx, stroke / 2f)
            lineTo(size.width - stroke / 2f, cutPx)
            lineTo(size.width - stroke / 2f, size.height - stroke / 2f)
            lineTo(stroke / 2f, size.height - stroke / 2f)
            close()
        }
        // The whole outline is stroked in Bw.border, including the diagonal that the next call
        // repaints in Bw.lineStrong.
        drawPath(outline, Bw.border, style = Stroke(width = stroke))
        // bright corner slash along the cut
        drawLine(
            Bw.lineStrong,
            Offset(size.width - cutPx, 0f),
            Offset(size.width, cutPx),
            strokeWidth = stroke,
        )
        // The stripe is anchored at the top-left corner, opposite the cut. Its wash spans 60dp, so
        // on panels narrower than 60dp plus cut the two overlap.
        if (stripe) {
            // hot top stripe (red block over a faint wash)
            val h = 3.dp.toPx()
            val w = 54.dp.toPx()
            // The faint rectangle is 6dp wider and 4dp taller than the solid block and is drawn
            // first. The solid block covers its top-left part, leaving a tail to the right and
            // below.
            drawRect(Bw.red.copy(alpha = 0.25f), Offset.Zero, Size(w + 6.dp.toPx(), h + 4.dp.toPx()))
            drawRect(Bw.red, Offset.Zero, Size(w, h))
        }
    }

/** Status color for a column key; unknown keys get the muted color. */
fun columnColor(key: String): Color = when (key) {
    "gruen" -> Bw.cyan
    "gelb" -> Bw.yellow
    "rot" -> Bw.bad
    "akzent" -> Bw.red
    "blau" -> Color(0xFF5C7CFF)
    else -> Bw.muted
}

/** Gothic display title with the `//` red mark and a faint
 *  ±1.5dp cyan/red fringe. Single line, ellipsizes on overflow. */
@Composable
fun BwTitle(text: String, modifier: Modifier = Modifier) {
    val style = MaterialTheme.typography.titleLarge
    // The text is uppercased once and shared by all three layers, so they hold identical glyphs
    // and line up exactly apart from their offsets.
    val upper = text.uppercase()
    Row(modifier, verticalAlignment = Alignment.Top) {
        // The Row measures this mark first, and the Box gets the remaining width, which is where
        // the single-line ellipsis applies.
        Text("//", style = style, color = Bw.red, modifier = Modifier.padding(end = 8.dp))
        // Box draws children in declaration order, so the last Text covers the two shifted copies.
        // Only 1.5dp slivers of each show at the glyph edges.
        Box {
            // offset moves the drawing but not the layout constraints, so every layer ellipsizes
            // at the same character.
            Text(upper, style = style, color = Bw.cyan.copy(alpha = 0.55f),
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.offset(x = (-1.5f).dp))
            Text(upper, style = style, color = Bw.red.copy(alpha = 0.75f),
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                modifier = Modifier.offset(x = 1.5f.dp))
            Text(upper, style = style, color = Bw.bright,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Top bar with a faint red hairline underneath plus a red strut accent. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BwTopBar(
    title: @Composable () -> Unit,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The Column wraps only the bar, so size.height in drawBehind is the bar's bottom edge.
    Column(
        Modifier.drawBehind {
            val strut = 1.dp.toPx()
            // The hairline's center sits one strut above the bottom, so the whole 1dp stroke lies
            // inside the Column.
            drawLine(Bw.red.copy(alpha = 0.35f), Offset(0f, size.height - strut), Offset(size.width, size.height - strut), strut)
            val bar = 3.dp.toPx()
            // This glow spans x 14dp to 200dp, with its top 6dp above the bottom and a height of
            // 9dp. It reaches 3dp below the Column's edge, and nothing here clips it.
            drawRect(Bw.red.copy(alpha = 0.3f), Offset(14.dp.toPx(), size.height - bar - 3.dp.toPx()), Size(186.dp.toPx(), 6.dp.toPx() + bar))
            // The solid bar runs from 16dp to 196dp, leaving 2dp of glow on either side. It fills
            // the Column's bottom 3dp and overlaps the hairline.
            drawRect(Bw.red, Offset(16.dp.toPx(), size.height - bar), Size(180.dp.toPx(), bar))
        },
    ) {
        // With a transparent container, the drawBehind strokes and the page backdrop stay visible,
        // since an opaque bar would paint over them.
        TopAppBar(
            title = title,
            navigationIcon = navigationIcon,
            actions = actions,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                navigationIconContentColor = Bw.red,
                actionIconContentColor = Bw.cyan,
            ),
        )
    }
}

// ---------- glitch buttons ----------

/** Filled button in the primary red, cut with [ButtonShape]. */
@Composable
fun BwButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) = Button(onClick, modifier, enabled = enabled, shape = ButtonShape, content = content)

/** Outlined cyan-edged button. */
@Composable
fun BwOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) = OutlinedButton(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled,
    shape = ButtonShape,
    colors = ButtonDefaults.outlinedButtonColors(contentColor = Bw.cyan),
    border = BorderStroke(1.dp, if (enabled) Bw.cyan.copy(alpha = 0.7f) else Bw.border),
    contentPadding = contentPadding,
    content = content,
)

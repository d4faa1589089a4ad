/*
 * Holds the fixed, argument-free pieces of the shopping list and stock screen as composable
 * lambdas that are built once and then shared. The pieces are labels, menu entries, dialog titles
 * and bodies, button captions, icons and empty-list messages. Each private field wraps one block
 * with composableLambdaInstance under its own integer key, and a matching public getter returns
 * that same field. Every block captures nothing from outside, so it never needs rebuilding and
 * each caller always receives the identical object. All blocks share one control path: record
 * source information, ask the composer whether to run, bracket the content with optional trace
 * events, or else skip to the group end.
 */
package de.p42.dashboard.ui.einkauf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import de.p42.dashboard.R
import de.p42.dashboard.ui.Bw

/**
 * Outer holder object with no members of its own; it only scopes the nested object below.
 */
object ComposableSingletons {
    /**
     * Kotlin object, so its fields are initialised once, in declaration order, when any member is
     * first touched. After that every getter returns the same references for the rest of the run.
     */
    object EinkaufScreenKt {
        /**
         * Slot showing "Alle Läden" (all stores). The Function2 shape takes only the composer and
         * the change bits, so it fits content slots that declare no receiver. The key given to
         * composableLambdaInstance is also passed to traceEventStart, which ties trace entries to
         * this instance.
         */
        private val lambda1261021862: Function2<Composer, Int, Unit> = composableLambdaInstance(1261021862, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C217@10567L18:EinkaufScreen.kt#e5qzpe"
            )
            // Decides whether the body runs. With $changed = 2, 2 and 3 = 2, so the first argument
            // is false and the composer may skip. With $changed = 1, 1 and 3 = 1, which is not 2,
            // so the first argument is true and the text is emitted. The low bit is passed
            // separately as the second argument.
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                // Trace calls happen only while a trace is being recorded, so the long label
                // string and the extra call cost nothing in normal use.
                if (isTraceInProgress()) {
                    traceEventStart(
                        1261021862, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$1261021862.<anonymous> (EinkaufScreen.kt:217)"
                    )
                }
                // Emits the label with Text's default style and color, which come from the
                // surrounding composition when this runs.
                Text("Alle Läden")
                // Closes the trace section under the same guard as its start, so start and end
                // stay paired while tracing is on.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skip branch: the composer jumps past this group and keeps what it emitted last
                // time, so no new Text node is produced.
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Icon slot that draws ic_more and describes it as "Listen und Läden" (lists and stores).
         * Like the text slots, it has no receiver and takes only composer and change bits.
         */
        private val lambda665255514: Function2<Composer, Int, Unit> = composableLambdaInstance(665255514, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C370@17936L35,370@17931L82:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        665255514, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$665255514.<anonymous> (EinkaufScreen.kt:370)"
                    )
                }
                // The non-null contentDescription makes accessibility services announce the icon
                // instead of treating it as decorative. The painter is resolved from resources
                // during composition.
                Icon(
                    painterResource(R.drawable.ic_more),
                    contentDescription = "Listen und Läden"
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Neue Liste …" (new list). The trailing ellipsis is a single character inside the
         * string, not three dots.
         */
        private val lambda1201260881: Function2<Composer, Int, Unit> = composableLambdaInstance(1201260881, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C372@18131L20:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1201260881, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$1201260881.<anonymous> (EinkaufScreen.kt:372)"
                    )
                }
                Text("Neue Liste …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Liste bearbeiten …" (edit list), with the same run-or-skip body as the other
         * Function2 slots.
         */
        private val lambda282669782: Function2<Composer, Int, Unit> = composableLambdaInstance(282669782, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C373@18247L26:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        282669782, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$282669782.<anonymous> (EinkaufScreen.kt:373)"
                    )
                }
                Text("Liste bearbeiten …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Läden verwalten …" (manage stores). The key here is negative, and the field name
         * carries an underscore where the minus sign would be, because an identifier cannot
         * contain '-'.
         */
        private val lambda_725654337: Function2<Composer, Int, Unit> = composableLambdaInstance(-725654337, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C374@18370L25:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -725654337, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-725654337.<anonymous> (EinkaufScreen.kt:374)"
                    )
                }
                Text("Läden verwalten …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Vorrat leeren …" (clear stock), a menu entry whose wording matches the
         * confirmation title and body held by the next two fields.
         */
        private val lambda_896493794: Function2<Composer, Int, Unit> = composableLambdaInstance(-896493794, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C375@18488L23:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -896493794, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-896493794.<anonymous> (EinkaufScreen.kt:375)"
                    )
                }
                Text("Vorrat leeren …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Title "Vorrat leeren?" (clear stock?). It belongs with the explanatory body and the
         * LEEREN and ABBRECHEN captions that follow.
         */
        private val lambda_747150395: Function2<Composer, Int, Unit> = composableLambdaInstance(-747150395, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C381@18689L22:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -747150395, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-747150395.<anonymous> (EinkaufScreen.kt:381)"
                    )
                }
                Text("Vorrat leeren?")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Body of the clear-stock confirmation: every stock entry of this list is removed, and
         * products with a minimum stock go onto the shopping list.
         */
        private val lambda_492760988: Function2<Composer, Int, Unit> = composableLambdaInstance(-492760988, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C382@18736L119:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -492760988, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-492760988.<anonymous> (EinkaufScreen.kt:382)"
                    )
                }
                // Both literals are joined with + into one constant string, so a single Text node
                // emits the whole message and wraps it as the width allows.
                Text(
                    "Alle Einträge im Vorrat dieser Liste werden entfernt. " +
                            "Produkte mit Mindestbestand kommen auf die Einkaufsliste."
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "LEEREN" (clear) with a RowScope receiver, the receiver shape Material3 buttons
         * use for their content. The body never touches the receiver.
         */
        private val lambda580995052: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(580995052, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C383@18949L14:EinkaufScreen.kt#e5qzpe"
            )
            // Three-argument slots test the bits 0x11 instead of 0x3. With $changed = 0x10, 0x10
            // and 0x11 = 0x10, so the first argument is false and skipping is allowed. With
            // $changed = 0x11 the result is 0x11, not 0x10, so the body runs. Bits 1 to 3 never
            // affect this test.
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        580995052, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$580995052.<anonymous> (EinkaufScreen.kt:383)"
                    )
                }
                Text("LEEREN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Caption "ABBRECHEN" (cancel) that goes with the clear-stock confirmation. It is a
         * separate instance with its own key, distinct from the other cancel captions below.
         */
        private val lambda1089773866: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1089773866, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C384@19043L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1089773866, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$1089773866.<anonymous> (EinkaufScreen.kt:384)"
                    )
                }
                Text("ABBRECHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Text "Produkt hinzufügen" (add product). Having no receiver, it fits any plain content
         * slot such as a title or label.
         */
        private val lambda426380752: Function2<Composer, Int, Unit> = composableLambdaInstance(426380752, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C435@21314L26:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        426380752, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$426380752.<anonymous> (EinkaufScreen.kt:435)"
                    )
                }
                Text("Produkt hinzufügen")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Scan icon described as "Barcode scannen" (scan barcode). It carries an explicit tint
         * from Bw.cyan instead of the color Icon would otherwise take from its surroundings.
         */
        private val lambda807348789: Function2<Composer, Int, Unit> = composableLambdaInstance(807348789, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C447@22073L35,447@22068L97:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        807348789, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$807348789.<anonymous> (EinkaufScreen.kt:447)"
                    )
                }
                Icon(
                    painterResource(R.drawable.ic_scan),
                    contentDescription = "Barcode scannen",
                    tint = Bw.cyan
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Plus icon ic_add described as "Hinzufügen" (add). The same drawable appears again in
         * lambda_1758221832 with a more specific description.
         */
        private val lambda_1458357012: Function2<Composer, Int, Unit> = composableLambdaInstance(-1458357012, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C450@22302L34,450@22297L75:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1458357012, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1458357012.<anonymous> (EinkaufScreen.kt:450)"
                    )
                }
                Icon(
                    painterResource(R.drawable.ic_add),
                    contentDescription = "Hinzufügen"
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Empty-state message "Die Einkaufsliste ist leer." (the shopping list is empty). Its
         * LazyItemScope receiver fits an item block of a lazy list, so it can stand in when there
         * are no rows.
         */
        private val lambda_1914267861: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1914267861, false, { itemScope: LazyItemScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C497@24415L60:EinkaufScreen.kt#e5qzpe"
            )
            // Same 0x11 test as the RowScope slots: the scope argument changes nothing here,
            // because the body never reads it.
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1914267861, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1914267861.<anonymous> (EinkaufScreen.kt:497)"
                    )
                }
                // 16.dp padding on every side keeps the message away from the list edges. The dp
                // unit scales with screen density, so the gap looks the same on different
                // displays.
                Text(
                    "Die Einkaufsliste ist leer.", modifier = Modifier.padding(16.dp)
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<LazyItemScope, Composer, Int, Unit>

        /**
         * Caption "EINKAUF BEENDEN" (finish shopping), in RowScope form for a button's content.
         */
        private val lambda718649253: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(718649253, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C507@25220L23:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        718649253, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$718649253.<anonymous> (EinkaufScreen.kt:507)"
                    )
                }
                Text("EINKAUF BEENDEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Empty-state item "Der Vorrat ist leer." (the stock is empty). It has the same
         * LazyItemScope shape and 16.dp padding as the shopping-list message.
         */
        private val lambda1493285733: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1493285733, false, { itemScope: LazyItemScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C550@26928L53:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1493285733, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$1493285733.<anonymous> (EinkaufScreen.kt:550)"
                    )
                }
                Text(
                    "Der Vorrat ist leer.", modifier = Modifier.padding(16.dp)
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<LazyItemScope, Composer, Int, Unit>

        /**
         * Single-character caption "+" in RowScope form, a compact label for an add button.
         */
        private val lambda_683443843: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-683443843, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C567@28272L9:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -683443843, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-683443843.<anonymous> (EinkaufScreen.kt:567)"
                    )
                }
                Text("+")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Text "Nachkaufen" (buy again), a plain no-receiver entry.
         */
        private val lambda71876875: Function2<Composer, Int, Unit> = composableLambdaInstance(71876875, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C582@28951L18:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        71876875, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$71876875.<anonymous> (EinkaufScreen.kt:582)"
                    )
                }
                Text("Nachkaufen")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Menge ändern …" (change quantity), the first of a run of entries that ends with
         * "Entfernen".
         */
        private val lambda_1933998754: Function2<Composer, Int, Unit> = composableLambdaInstance(-1933998754, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C583@29047L22:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1933998754, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1933998754.<anonymous> (EinkaufScreen.kt:583)"
                    )
                }
                Text("Menge ändern …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Mindestbestand …" (minimum stock), the entry tied to the threshold mentioned in
         * the clear-stock message.
         */
        private val lambda_523845049: Function2<Composer, Int, Unit> = composableLambdaInstance(-523845049, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C584@29159L24:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -523845049, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-523845049.<anonymous> (EinkaufScreen.kt:584)"
                    )
                }
                Text("Mindestbestand …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Laden …", another ellipsis entry in the same run.
         */
        private val lambda2009324883: Function2<Composer, Int, Unit> = composableLambdaInstance(2009324883, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C585@29297L15:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        2009324883, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$2009324883.<anonymous> (EinkaufScreen.kt:585)"
                    )
                }
                Text("Laden …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Kategorie …" (category).
         */
        private val lambda_1008790298: Function2<Composer, Int, Unit> = composableLambdaInstance(-1008790298, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C586@29394L19:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1008790298, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1008790298.<anonymous> (EinkaufScreen.kt:586)"
                    )
                }
                Text("Kategorie …")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Entfernen" (remove), the only entry in the run without a trailing ellipsis.
         */
        private val lambda_1493735547: Function2<Composer, Int, Unit> = composableLambdaInstance(-1493735547, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C587@29507L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1493735547, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1493735547.<anonymous> (EinkaufScreen.kt:587)"
                    )
                }
                Text("Entfernen")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "SPEICHERN" (save) in RowScope form, usually paired with the cancel caption held
         * in the next field.
         */
        private val lambda_69850968: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-69850968, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C622@31079L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -69850968, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-69850968.<anonymous> (EinkaufScreen.kt:622)"
                    )
                }
                Text("SPEICHERN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Caption "ABBRECHEN" (cancel), with its own key and instance.
         */
        private val lambda_1477576918: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1477576918, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C623@31162L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1477576918, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1477576918.<anonymous> (EinkaufScreen.kt:623)"
                    )
                }
                Text("ABBRECHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        // Empty content slot: only the group bookkeeping, nothing is emitted.
        private val lambda92490225: Function2<Composer, Int, Unit> = composableLambdaInstance(-92490225, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C:EinkaufScreen.kt#e5qzpe"
            )
            // Even with no content, the run-or-skip decision and the trace bracketing stay in
            // place, so this group behaves like every other slot when the composer walks it.
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -92490225, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-92490225.<anonymous> (EinkaufScreen.kt:643)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "ABBRECHEN" (cancel), one more independent instance with its own key.
         */
        private val lambda_1277614416: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1277614416, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C644@31959L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1277614416, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1277614416.<anonymous> (EinkaufScreen.kt:644)"
                    )
                }
                Text("ABBRECHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Text "Name" with no receiver, suited to a label slot such as a text field's label.
         */
        private val lambda_1473611036: Function2<Composer, Int, Unit> = composableLambdaInstance(-1473611036, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C665@32785L12:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1473611036, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1473611036.<anonymous> (EinkaufScreen.kt:665)"
                    )
                }
                Text("Name")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "LISTE LÖSCHEN" (delete list), drawn in the theme's error color to set the
         * destructive action apart from neutral captions.
         */
        private val lambda_28400753: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-28400753, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C679@33838L11,679@33794L62:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -28400753, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-28400753.<anonymous> (EinkaufScreen.kt:679)"
                    )
                }
                // MaterialTheme.colorScheme is read during composition, so the color follows
                // whatever theme encloses the call site. A theme change causes this body to run
                // again.
                Text(
                    "LISTE LÖSCHEN",
                    color = MaterialTheme.colorScheme.error
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Caption "SPEICHERN" (save) in RowScope form.
         */
        private val lambda_757224196: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-757224196, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C683@34023L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -757224196, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-757224196.<anonymous> (EinkaufScreen.kt:683)"
                    )
                }
                Text("SPEICHERN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Caption "ABBRECHEN" (cancel) that goes with the save caption above.
         */
        private val lambda_346613830: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-346613830, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C684@34106L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -346613830, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-346613830.<anonymous> (EinkaufScreen.kt:684)"
                    )
                }
                Text("ABBRECHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Title "Liste löschen?" (delete list?), the question for the delete confirmation whose
         * captions follow.
         */
        private val lambda360001520: Function2<Composer, Int, Unit> = composableLambdaInstance(360001520, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C689@34281L22:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        360001520, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$360001520.<anonymous> (EinkaufScreen.kt:689)"
                    )
                }
                Text("Liste löschen?")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "LÖSCHEN" (delete). Unlike the LISTE LÖSCHEN caption, it uses Text's default
         * color.
         */
        private val lambda589447703: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(589447703, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C691@34486L15:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        589447703, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$589447703.<anonymous> (EinkaufScreen.kt:691)"
                    )
                }
                Text("LÖSCHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Caption "ABBRECHEN" (cancel) that goes with the delete confirmation.
         */
        private val lambda_333719723: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-333719723, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C692@34587L17:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -333719723, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-333719723.<anonymous> (EinkaufScreen.kt:692)"
                    )
                }
                Text("ABBRECHEN")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Text "Läden" (stores), no receiver.
         */
        private val lambda_383608961: Function2<Composer, Int, Unit> = composableLambdaInstance(-383608961, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C703@34986L13:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -383608961, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-383608961.<anonymous> (EinkaufScreen.kt:703)"
                    )
                }
                Text("Läden")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Text "Neuer Laden" (new store).
         */
        private val lambda521863315: Function2<Composer, Int, Unit> = composableLambdaInstance(521863315, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C714@35818L19:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        521863315, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$521863315.<anonymous> (EinkaufScreen.kt:714)"
                    )
                }
                Text("Neuer Laden")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Plus icon described as "Laden anlegen" (create store). It shares ic_add with
         * lambda_1458357012 but gives screen readers a more specific phrase.
         */
        private val lambda_1758221832: Function2<Composer, Int, Unit> = composableLambdaInstance(-1758221832, false, { composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C717@36052L34,717@36047L78:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1758221832, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$-1758221832.<anonymous> (EinkaufScreen.kt:717)"
                    )
                }
                Icon(
                    painterResource(R.drawable.ic_add),
                    contentDescription = "Laden anlegen"
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function2<Composer, Int, Unit>

        /**
         * Caption "FERTIG" (done) in RowScope form.
         */
        private val lambda81435384: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(81435384, false, { rowScope: RowScope, composer: Composer, `$changed`: Int ->

            sourceInformation(
                composer, "C722@36251L14:EinkaufScreen.kt#e5qzpe"
            )
            if (composer.shouldExecute((`$changed` and 0x11) != 0x10, `$changed` and 0x1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        81435384, `$changed`, -1,
                        "de.p42.dashboard.ui.einkauf.ComposableSingletons\$EinkaufScreenKt.lambda$81435384.<anonymous> (EinkaufScreen.kt:722)"
                    )
                }
                Text("FERTIG")
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }) as Function3<RowScope, Composer, Int, Unit>

        /**
         * Returns the field itself rather than a new wrapper, so repeated calls hand out the one
         * identical "Alle Läden" instance. Callers that compare slots by reference therefore see
         * no change.
         */
        fun `getLambda$1261021862$app`(): Function2<Composer, Int, Unit> {
            return lambda1261021862
        }

        /**
         * Returns the shared ic_more icon slot.
         */
        fun `getLambda$665255514$app`(): Function2<Composer, Int, Unit> {
            return lambda665255514
        }

        /**
         * Returns the shared "Neue Liste …" slot.
         */
        fun `getLambda$1201260881$app`(): Function2<Composer, Int, Unit> {
            return lambda1201260881
        }

        /**
         * Returns the shared "Liste bearbeiten …" slot.
         */
        fun `getLambda$282669782$app`(): Function2<Composer, Int, Unit> {
            return lambda282669782
        }

        /**
         * Returns the shared "Läden verwalten …" slot. The getter name uses the same underscore
         * form as the field.
         */
        fun `getLambda$_725654337$app`(): Function2<Composer, Int, Unit> {
            return lambda_725654337
        }

        /**
         * Returns the shared "Vorrat leeren …" menu slot.
         */
        fun `getLambda$_896493794$app`(): Function2<Composer, Int, Unit> {
            return lambda_896493794
        }

        /**
         * Returns the clear-stock title slot.
         */
        fun `getLambda$_747150395$app`(): Function2<Composer, Int, Unit> {
            return lambda_747150395
        }

        /**
         * Returns the clear-stock body slot that holds the joined two-part message.
         */
        fun `getLambda$_492760988$app`(): Function2<Composer, Int, Unit> {
            return lambda_492760988
        }

        /**
         * Returns the RowScope caption "LEEREN" as a three-argument function.
         */
        fun `getLambda$580995052$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda580995052
        }

        /**
         * Returns the cancel caption that goes with the clear-stock confirmation.
         */
        fun `getLambda$1089773866$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda1089773866
        }

        /**
         * Returns the "Produkt hinzufügen" text slot.
         */
        fun `getLambda$426380752$app`(): Function2<Composer, Int, Unit> {
            return lambda426380752
        }

        /**
         * Returns the tinted scan icon slot.
         */
        fun `getLambda$807348789$app`(): Function2<Composer, Int, Unit> {
            return lambda807348789
        }

        /**
         * Returns the "Hinzufügen" plus icon slot.
         */
        fun `getLambda$_1458357012$app`(): Function2<Composer, Int, Unit> {
            return lambda_1458357012
        }

        /**
         * Returns the lazy-list empty message for the shopping list, typed with its LazyItemScope
         * receiver.
         */
        fun `getLambda$_1914267861$app`(): Function3<LazyItemScope, Composer, Int, Unit> {
            return lambda_1914267861
        }

        /**
         * Returns the "EINKAUF BEENDEN" caption.
         */
        fun `getLambda$718649253$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda718649253
        }

        /**
         * Returns the lazy-list empty message for the stock.
         */
        fun `getLambda$1493285733$app`(): Function3<LazyItemScope, Composer, Int, Unit> {
            return lambda1493285733
        }

        /**
         * Returns the "+" caption.
         */
        fun `getLambda$_683443843$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_683443843
        }

        /**
         * Returns the "Nachkaufen" entry.
         */
        fun `getLambda$71876875$app`(): Function2<Composer, Int, Unit> {
            return lambda71876875
        }

        /**
         * Returns the "Menge ändern …" entry.
         */
        fun `getLambda$_1933998754$app`(): Function2<Composer, Int, Unit> {
            return lambda_1933998754
        }

        /**
         * Returns the "Mindestbestand …" entry.
         */
        fun `getLambda$_523845049$app`(): Function2<Composer, Int, Unit> {
            return lambda_523845049
        }

        /**
         * Returns the "Laden …" entry.
         */
        fun `getLambda$2009324883$app`(): Function2<Composer, Int, Unit> {
            return lambda2009324883
        }

        /**
         * Returns the "Kategorie …" entry.
         */
        fun `getLambda$_1008790298$app`(): Function2<Composer, Int, Unit> {
            return lambda_1008790298
        }

        /**
         * Returns the "Entfernen" entry.
         */
        fun `getLambda$_1493735547$app`(): Function2<Composer, Int, Unit> {
            return lambda_1493735547
        }

        /**
         * Returns a "SPEICHERN" caption instance.
         */
        fun `getLambda$_69850968$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_69850968
        }

        /**
         * Returns the cancel caption declared right after that save caption.
         */
        fun `getLambda$_1477576918$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_1477576918
        }

        /**
         * Returns the empty slot held in lambda92490225, which emits nothing when it runs.
         */
        fun `getLambda$_92490225$app`(): Function2<Composer, Int, Unit> {
            return lambda92490225
        }

        /**
         * Returns another independent cancel caption.
         */
        fun `getLambda$_1277614416$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_1277614416
        }

        /**
         * Returns the second "SPEICHERN" caption instance.
         */
        fun `getLambda$_757224196$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_757224196
        }

        /**
         * Returns the cancel caption declared after the second save caption.
         */
        fun `getLambda$_346613830$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_346613830
        }

        /**
         * Returns the "Name" label slot.
         */
        fun `getLambda$_1473611036$app`(): Function2<Composer, Int, Unit> {
            return lambda_1473611036
        }

        /**
         * Returns the error-colored "LISTE LÖSCHEN" caption.
         */
        fun `getLambda$_28400753$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_28400753
        }

        /**
         * Returns the "LÖSCHEN" caption.
         */
        fun `getLambda$589447703$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda589447703
        }

        /**
         * Returns the cancel caption for the delete confirmation.
         */
        fun `getLambda$_333719723$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda_333719723
        }

        /**
         * Returns the "Liste löschen?" title slot.
         */
        fun `getLambda$360001520$app`(): Function2<Composer, Int, Unit> {
            return lambda360001520
        }

        /**
         * Returns the "FERTIG" caption.
         */
        fun `getLambda$81435384$app`(): Function3<RowScope, Composer, Int, Unit> {
            return lambda81435384
        }

        /**
         * Returns the "Läden" text slot.
         */
        fun `getLambda$_383608961$app`(): Function2<Composer, Int, Unit> {
            return lambda_383608961
        }

        /**
         * Returns the "Neuer Laden" text slot.
         */
        fun `getLambda$521863315$app`(): Function2<Composer, Int, Unit> {
            return lambda521863315
        }

        /**
         * Returns the "Laden anlegen" plus icon slot, the last instance this object shares.
         */
        fun `getLambda$_1758221832$app`(): Function2<Composer, Int, Unit> {
            return lambda_1758221832
        }
    }
}

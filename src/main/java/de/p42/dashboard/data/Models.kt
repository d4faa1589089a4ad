/*
 * Holds the option lists, status tables and stateless helpers that turn stored values into German
 * display text. Units, priorities and repeat units are key-to-label lists, and the status maps
 * give each key a label and a tone. The helpers format and parse quantities, build repeat labels
 * and render ISO dates or timestamps. Nothing here holds mutable state, so the calls can be made
 * in any order, and the date helpers turn parse failures into an empty string or the unchanged
 * input instead of throwing.
 */
package de.p42.dashboard.data

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.floor

// ---- Optionen ----
val UNITS = listOf("stk" to "Anzahl", "kg" to "kg", "l" to "Liter")

val PRIORITIES = listOf("hoch" to "Hoch", "mittel" to "Mittel", "niedrig" to "Niedrig")
/**
 * Lower rank sorts first, so "hoch" leads; keys missing from this map are given rank 2 by
 * byPriority.
 */
private val PRIORITY_RANK = mapOf("hoch" to 1, "mittel" to 2, "niedrig" to 3)

/** Sortierung: Priorität (unbekannt zählt als mittel), dann Position. */
val byPriority = compareBy<Task>({ PRIORITY_RANK[it.priority] ?: 2 }, { it.position })

/** Wiederholungs-Einheiten: tag(e), woche(n), monat(e), jahr(e). */
val REPEAT_UNITS = listOf(
    RepeatUnit("tag", "Tag", "Tage", "täglich"),
    RepeatUnit("woche", "Woche", "Wochen", "wöchentlich"),
    RepeatUnit("monat", "Monat", "Monate", "monatlich"),
    RepeatUnit("jahr", "Jahr", "Jahre", "jährlich"),
)

// ---- Status-Anzeige ----
/** Status → Anzeigetext + Tonfall (ok, warn, bad, muted oder leer). */
val ARTICLE_STATUS: Map<String, Pair<String, String>> = mapOf(
    "planung" to ("In Planung" to "warn"),
    "aktiv" to ("Aktiv" to "ok"),
    "pausiert" to ("Pausiert" to ""),
    "abgeschlossen" to ("Abgeschlossen" to "muted"),
)

val TRACKING_STATUS: Map<String, Pair<String, String>> = mapOf(
    "notfound" to ("Nicht gefunden" to "warn"),
    "inforeceived" to ("Daten übermittelt" to ""),
    "intransit" to ("Unterwegs" to ""),
    "outfordelivery" to ("In Zustellung" to ""),
    "pickup" to ("Abholbereit" to "warn"),
    "delivered" to ("Zugestellt" to "ok"),
    "failed" to ("Zustellung fehlgeschlagen" to "bad"),
    "exception" to ("Problem" to "bad"),
    "expired" to ("Abgelaufen" to "warn"),
    "pending" to ("Wird abgefragt …" to ""),
    "unknown" to ("Unbekannt" to ""),
)

// ---- reine Helfer (Formatierung + Mengenlogik) ----
/** Schrittweite je Einheit: bei Stückzahl ganze Schritte, sonst 0,25. */
fun step(unit: String): Double = if (unit == "stk") 1.0 else 0.25

/** Auf zwei Nachkommastellen runden. */
fun round2(value: Double): Double = Math.round(value * 100.0) / 100.0

/** Menge für die Anzeige: ganze Zahl ohne Komma, sonst 2 Stellen mit deutschem Komma. */
fun formatQuantity(quantity: Double, unit: String): String {
    // Whole values lose the decimal part, so 2.0 gives "2"; otherwise 1.5 becomes "1,50" and then
    // "1,5", and 1.999 rounds to "2,00", which trims down to "2".
    val q = if (quantity == floor(quantity)) quantity.toLong().toString()
        else String.format(Locale.GERMANY, "%.2f", quantity).trimEnd('0').trimEnd(',')
    return when (unit) {
        "kg" -> "$q kg"
        "l" -> "$q l"
        else -> q
    }
}

/** "1,5" / "1.5" / "2" → Zahl, oder null bei ungültiger oder nicht positiver Eingabe. */
fun parseQuantity(text: String): Double? =
    text.trim().replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 }

fun repeatLabel(repeat: Repeat?): String {
    // A null repeat or an unknown unit returns "" here, so the !! below only ever sees a non-null
    // repeat.
    val u = REPEAT_UNITS.firstOrNull { it.key == repeat?.unit } ?: return ""
    // every == 1 yields the adverb, such as "wöchentlich"; every = 3 with "woche" yields "alle 3
    // Wochen".
    return if (repeat!!.every == 1) u.every else "alle ${repeat.every} ${u.many}"
}

private val DAY = DateTimeFormatter.ofPattern("EE, dd.MM.yyyy", Locale.GERMANY)

/** Kalendertag im ISO-Format → Wochentag und Datum auf Deutsch; Unlesbares bleibt unverändert. */
fun formatDay(iso: String): String = try {
    java.time.LocalDate.parse(iso).format(DAY)
} catch (_: Throwable) {
    iso
}

/** Nur das lokale Datum aus einem ISO-Zeitstempel ("31.07.2026"). */
fun formatDate(iso: String?): String {
    if (iso == null) return ""
    // Instant.parse needs a full instant such as one ending in Z, so a plain calendar day also
    // falls through to "".
    return runCatching {
        Instant.parse(iso).atZone(ZoneId.systemDefault())
            .toLocalDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
    }.getOrDefault("")
}

/**
 * Datum auf Deutsch mit Wochentag, mit Uhrzeit nur wenn der Zeitstempel eine trägt
 * und withTime gesetzt ist. Zeitstempel mit Offset werden in Ortszeit umgerechnet;
 * unlesbare Eingaben bleiben unverändert.
 */
fun formatMoment(iso: String?, withTime: Boolean = true): String {
    if (iso.isNullOrBlank()) return ""
    val dt = DateTimeFormatter.ofPattern("EE, dd.MM.yyyy", Locale.GERMAN)
    val full = DateTimeFormatter.ofPattern("EE, dd.MM.yyyy, HH:mm", Locale.GERMAN)
    // Only a "T" followed by a digit counts as a time part; without one, just the first ten
    // characters are parsed as a calendar day.
    val hasTime = Regex("T\\d").containsMatchIn(iso)
    return runCatching {
        if (!hasTime) LocalDate.parse(iso.take(10)).format(dt)
        else runCatching {
            // An offset timestamp is converted to the local zone; without an offset, the value is
            // read as local time after any trailing Z is removed. If both parses fail, the input
            // comes back unchanged.
            OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
        }.getOrElse { LocalDateTime.parse(iso.removeSuffix("Z")) }
            .format(if (withTime) full else dt)
    }.getOrDefault(iso)
}

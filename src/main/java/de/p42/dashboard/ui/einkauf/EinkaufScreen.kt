/*
 * The Einkauf tab over app.household: the chosen list (kept under "haushaltListe" in the "ui"
 * preferences, which the widget reads), its store chips, the add bar with barcode scan, the
 * shopping list grouped by category, "EINKAUF BEENDEN", the stock and the dialogs of the screen.
 * Every edit goes through HouseholdStore.change; where OfflineChanges has the matching edit, it is
 * passed along, so the edit shows at once without a connection and is sent later in order.
 * Also holds the row parts the package's lazy-list adapters call: ShoppingRow, ItemMenu,
 * MoreButtonContent and StoreChipLabel.
 */
package de.p42.dashboard.ui.einkauf

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import de.p42.dashboard.P42App
import de.p42.dashboard.R
import de.p42.dashboard.data.BarcodeLookup
import de.p42.dashboard.data.Household
import de.p42.dashboard.data.HouseholdItem
import de.p42.dashboard.data.OfflineChanges
import de.p42.dashboard.data.Person
import de.p42.dashboard.data.ShoppingList
import de.p42.dashboard.data.Store
import de.p42.dashboard.data.UNITS
import de.p42.dashboard.data.formatQuantity
import de.p42.dashboard.data.parseQuantity
import de.p42.dashboard.data.round2
import de.p42.dashboard.data.step
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.BwButton
import de.p42.dashboard.ui.BwTopBar
import de.p42.dashboard.ui.ErrorBanner
import de.p42.dashboard.ui.PollWhileVisible
import de.p42.dashboard.ui.bwPanel
import de.p42.dashboard.widget.ShoppingWidget
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** Schlüssel der gewählten Liste in den "ui"-Einstellungen; das Widget liest ihn mit. */
private const val LIST_KEY = "haushaltListe"

/**
 * Item endpoint; single items are addressed as "$ITEMS/{id}", and an item used up posts to
 * "$ITEMS/{id}/aufgebraucht".
 */
private const val ITEMS = "/api/haushalt/items"
/**
 * List endpoint; per-list actions append "/{id}/einkauf-beenden", "/{id}/vorrat-leeren" or
 * "/{id}/laeden".
 */
private const val LISTS = "/api/haushalt/listen"

/**
 * Einkauf-Reiter: Einkaufsliste und Vorrat der gewählten Liste, Läden, Listen, Barcode-Scan;
 * Änderungen ohne Verbindung erscheinen sofort und gehen später in Reihenfolge an den Server.
 */
@Composable
fun EinkaufScreen(app: P42App) {
    val household = app.household
    // Reloads the household on entry and then at PollWhileVisible's default interval, only while
    // this tab is shown and resumed.
    PollWhileVisible { household.load() }
    val prefs = remember { app.getSharedPreferences("ui", Context.MODE_PRIVATE) }
    // Starts from the saved id; if no list has that id, the lookup below falls back to the first
    // list, just as the widget does.
    var listId by remember { mutableIntStateOf(prefs.getInt(LIST_KEY, 0)) }
    // Kept as a State object instead of a delegated var, because the store chips receive it and
    // set it themselves.
    val storeFilter = remember { mutableStateOf<Store?>(null) }
    // One slot for all dialogs, so at most one Dialog is open at a time; null means none.
    var dialog by remember { mutableStateOf<Dialog?>(null) }
    var menu by remember { mutableStateOf(false) }
    // Separate from dialog, so the clear confirmation is shown on its own.
    var confirmClear by remember { mutableStateOf(false) }
    // Scanner- und Suchhinweise; sie stehen in einem eigenen Banner über den Fehlern des Haushalts.
    var hint by remember { mutableStateOf<String?>(null) }

    // Saved at once, so the widget shows the same list; a redraw brings it up to date.
    fun choose(id: Int) {
        listId = id
        // The filter is dropped because stores belong to one list and a store of the old list
        // would filter nothing in the new one.
        storeFilter.value = null
        prefs.edit { putInt(LIST_KEY, id) }
        app.scope.launch { ShoppingWidget.refresh(app) }
    }

    // Eine Benachrichtigung mit Ziel "einkauf" und Liste wählt diese Liste. The target is
    // consumed, so coming back to the tab later keeps the list the user chose since.
    val target = app.target
    // Keyed on the target, so it runs again whenever app.target changes; clearing it to null
    // restarts the effect, which then does nothing.
    LaunchedEffect(target) {
        val id = target?.listId
        // Targets for another tab, or without a list id, are left in place for whoever handles
        // them.
        if (target?.tab == "einkauf" && id != null) {
            choose(id)
            app.target = null
        }
    }

    // Every change of the screen goes through here. offlineChange applies the same change to the
    // cached Household, so it shows at once and can be queued while offline.
    fun edit(
        method: String,
        path: String,
        body: JsonElement? = null,
        offlineChange: ((Household) -> Household)? = null,
    ) {
        // In the app's scope: leaving the tab must not cancel an edit before it is sent or queued.
        app.scope.launch { household.change(method, path, body, offlineChange) }
    }

    // Null until the first load or a cached copy arrives; everything below treats null as empty.
    val h = household.data
    val lists = h?.lists.orEmpty()
    // Like the widget: the saved id, else the first list.
    val list = lists.firstOrNull { it.id == listId } ?: lists.firstOrNull()
    // A store deleted meanwhile (or one of another list) no longer filters.
    val shop = list?.stores?.firstOrNull { it.id == storeFilter.value?.id }
    // Only the items of the chosen list; the shopping list and the stock are split from these
    // further down.
    val items = h?.items.orEmpty().filter { it.listId == list?.id }

    fun add(name: String, quantity: Double, unit: String) {
        // Without a chosen list there is nowhere to add to, so the call does nothing.
        val id = list?.id ?: return
        val body = buildJsonObject {
            put("list", "einkauf"); put("listId", id); put("name", name)
            put("quantity", quantity); put("unit", unit)
        }
        // The local change mirrors the request body field by field, so the queued entry and the
        // server's answer agree.
        edit("POST", ITEMS, body) { OfflineChanges.add(it, "einkauf", id, name, quantity, unit) }
    }

    // Shared by the quantity dialog and the minus and plus buttons of the stock, all of which send
    // both quantity and unit.
    fun setQuantity(item: HouseholdItem, quantity: Double, unit: String) = edit(
        "PATCH", "$ITEMS/${item.id}",
        buildJsonObject { put("quantity", quantity); put("unit", unit) },
    ) { OfflineChanges.quantity(it, item.id, quantity, unit) }

    // Menu actions only open dialogs by setting dialog, except remove, which sends the DELETE at
    // once.
    val actions = ItemActions(
        edit = { dialog = Dialog.Quantity(it) },
        minimum = { dialog = Dialog.Minimum(it) },
        // Ohne Läden in der Liste gibt es nichts zuzuordnen: kein Menüpunkt "Laden …".
        store = if (list?.stores.isNullOrEmpty()) null else { item -> dialog = Dialog.Store(item) },
        category = { dialog = Dialog.Category(it) },
        remove = { item -> edit("DELETE", "$ITEMS/${item.id}") { OfflineChanges.remove(it, item.id) } },
    )
    // Sends only the checked flag; the other fields of the item stay as they are.
    val onCheck = { item: HouseholdItem, checked: Boolean ->
        edit("PATCH", "$ITEMS/${item.id}", buildJsonObject { put("checked", checked) }) {
            OfflineChanges.check(it, item.id, checked)
        }
    }

    Scaffold(
        topBar = {
            BwTopBar(
                title = { ListChooser(lists, list, ::choose) },
                actions = {
                    Box {
                        IconButton(onClick = { menu = true }) {
                            // Opens the menu for lists and stores.
                            Icon(painterResource(R.drawable.ic_more), contentDescription = "Listen und Läden")
                        }
                        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                            DropdownMenuItem(
                                text = { Text("Neue Liste …") },
                                onClick = { menu = false; dialog = Dialog.EditList(null) },
                            )
                            // Only creator and admins may change a list (canManage from the server).
                            DropdownMenuItem(
                                text = { Text("Liste bearbeiten …") }, enabled = list?.canManage == true,
                                onClick = { menu = false; dialog = Dialog.EditList(list) },
                            )
                            // Stores belong to a list, so managing them needs a chosen list.
                            DropdownMenuItem(
                                text = { Text("Läden verwalten …") }, enabled = list != null,
                                onClick = { menu = false; dialog = Dialog.Stores },
                            )
                            // Only asks first: confirmClear opens the confirmation dialog further
                            // down.
                            DropdownMenuItem(
                                text = { Text("Vorrat leeren …") }, enabled = list != null,
                                onClick = { menu = false; confirmClear = true },
                            )
                        }
                    }
                },
            )
        },
        containerColor = Color.Transparent,
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            // pending is the number of queued changes not yet accepted by the server.
            if (household.offline) OfflineBanner(household.pending)
            // The hint banner sits above the household error, and each banner hides itself when
            // its text is null or blank.
            ErrorBanner(hint)
            ErrorBanner(household.error)
            // The spinner shows only while there is no data at all; a cached Household is drawn
            // even while offline.
            if (h == null) {
                // Noch nichts geladen und kein Cache: nur die Ladeanzeige.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                // The chip row appears only when the list has stores.
                if (list != null && list.stores.isNotEmpty()) {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Also selected when the saved filter points to a store that no longer
                        // exists, because shop is then null.
                        item { FilterChip(selected = shop == null, onClick = { storeFilter.value = null }, label = { Text("Alle Läden") }) }
                        // EinkaufScreenStoreChip returns a function of item scope and index, which
                        // is called at once for chip i.
                        items(list.stores.size) { i -> EinkaufScreenStoreChip(list.stores, shop, storeFilter)(this, i) }
                    }
                }
                // Product names from the household feed the suggestions; without a list, the whole
                // bar is disabled.
                AddBar(
                    app, h.products, enabled = list != null,
                    onHint = { hint = it },
                    onAdd = ::add,
                )
                // The shopping list with its filter and the stock are drawn together in one
                // LazyColumn.
                ShoppingAndStock(
                    h, list, shop, items, onCheck, actions,
                    onFinish = { id ->
                        edit("POST", "$LISTS/$id/einkauf-beenden") { OfflineChanges.finish(it, id) }
                    },
                    onLess = { item ->
                        // Letzter Schritt (LEER): aufgebraucht, 1× zurück auf die Einkaufsliste.
                        if (item.quantity <= step(item.unit)) {
                            // Example: with a step of 1 and quantity 1, the item is posted as used
                            // up; with quantity 3, setQuantity receives round2(3 − 1) = 2.0
                            // instead.
                            edit("POST", "$ITEMS/${item.id}/aufgebraucht") { OfflineChanges.usedUp(it, item) }
                        } else setQuantity(item, round2(item.quantity - step(item.unit)), item.unit)
                    },
                    onMore = { setQuantity(it, round2(it.quantity + step(it.unit)), it.unit) },
                    onRebuy = { add(it.name, 1.0, it.unit) },
                )
            }
        }
    }

    // Also requires a list, so the dialog disappears if the list goes away while it is open.
    if (confirmClear && list != null) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = { Text("Vorrat leeren?") },
            text = {
                Text(
                    "Alle Einträge im Vorrat dieser Liste werden entfernt. " +
                        "Produkte mit Mindestbestand kommen auf die Einkaufsliste."
                )
            },
            confirmButton = {
                TextButton(onClick = { confirmClear = false; edit("POST", "$LISTS/${list.id}/vorrat-leeren") }) { Text("LEEREN") }
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }) { Text("ABBRECHEN") } },
        )
    }

    // Shared by all dialogs, each of which closes before its change is sent.
    val close = { dialog = null }
    when (val d = dialog) {
        null -> {}
        // If the list vanishes, dialog stays Stores but nothing is drawn until another dialog is
        // chosen.
        Dialog.Stores -> if (list != null) StoresDialog(
            list,
            onAdd = { name -> edit("POST", "$LISTS/${list.id}/laeden", buildJsonObject { put("name", name) }) },
            onDelete = { s -> edit("DELETE", "/api/haushalt/laeden/${s.id}") },
            onDone = close,
        )
        is Dialog.EditList -> ListDialog(
            d.list, h?.shareable.orEmpty(),
            onSave = { name, members ->
                close()
                val body = buildJsonObject {
                    // The name arrives already trimmed from ListDialog.
                    put("name", name)
                    // Members are sent as a JSON array of person ids.
                    putJsonArray("members") { members.forEach { add(it) } }
                }
                if (d.list != null) edit("PUT", "$LISTS/${d.list.id}", body)
                // The answer names the new list in "created"; it becomes the chosen list.
                else app.scope.launch { household.change("POST", LISTS, body)?.created?.let { choose(it) } }
            },
            onDelete = { close(); d.list?.let { edit("DELETE", "$LISTS/${it.id}") } },
            onDismiss = close,
        )
        is Dialog.Quantity -> AmountDialog(
            d.item.name, d.item.quantity, d.item.unit, minimum = false,
            onSave = { q, unit -> close(); setQuantity(d.item, q, unit) },
            onDismiss = close,
        )
        is Dialog.Minimum -> {
            // Looks up an existing minimum of the same list and unit whose name matches
            // case-insensitively. Without one, the dialog starts at 0.0, which AmountDialog shows
            // as an empty field.
            val item = d.item
            val current = h?.minimums?.firstOrNull {
                it.listId == item.listId && it.unit == item.unit && it.name.equals(item.name, ignoreCase = true)
            }
            AmountDialog(
                "Mindestbestand: ${item.name}", current?.minimum ?: 0.0, item.unit, minimum = true,
                onSave = { q, _ ->
                    close()
                    edit("PUT", "/api/haushalt/mindestbestand", buildJsonObject {
                        // PUT with list, name and unit as the match; the unit is that of the item
                        // because the unit chips are hidden in minimum mode.
                        put("listId", item.listId); put("name", item.name)
                        // A value of 0 means no minimum, as the dialog's hint tells the user.
                        put("unit", item.unit); put("minimum", q)
                    })
                },
                onDismiss = close,
            )
        }
        is Dialog.Store -> ChoiceDialog(
            "Laden: ${d.item.name}",
            listOf<Pair<Int?, String>>(null to "Kein Laden") + list?.stores.orEmpty().map { it.id to it.name },
            d.item.storeId,
            onPick = { id -> close(); edit("PATCH", "$ITEMS/${d.item.id}", buildJsonObject { put("storeId", id) }) },
            onDismiss = close,
        )
        is Dialog.Category -> ChoiceDialog(
            "Kategorie: ${d.item.name}",
            h?.categories.orEmpty().map { it.key to it.name },
            d.item.category,
            onPick = { key -> close(); edit("PATCH", "$ITEMS/${d.item.id}", buildJsonObject { put("category", key) }) },
            onDismiss = close,
        )
    }
}

/** Titel mit dem Namen der gewählten Liste; bei mehreren Listen öffnet ein Tipp die Auswahl. */
@Composable
private fun ListChooser(lists: List<ShoppingList>, list: ShoppingList?, onChoose: (Int) -> Unit) {
    // Local to the title, so opening the chooser does not touch the screen's state.
    var open by remember { mutableStateOf(false) }
    Box {
        Row(
            Modifier.clickable(enabled = lists.size > 1) { open = true },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without any list the title reads "EINKAUF".
            Text((list?.name ?: "Einkauf").uppercase(), maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (lists.size > 1) Icon(Icons.Rounded.ArrowDropDown, contentDescription = "Liste wählen")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Picking a list goes through choose, which also saves it for the widget.
            lists.forEach { l ->
                DropdownMenuItem(text = { Text(l.name) }, onClick = { open = false; onChoose(l.id) })
            }
        }
    }
}

/** Hinweis ohne Verbindung, mit der Zahl der wartenden Änderungen. */
@Composable
private fun OfflineBanner(pending: Int) {
    // Drawn only while household.offline is true.
    Text(
        "Offline – $pending Änderung(en) warten auf den Server.",
        color = Bw.yellow,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .bwPanel(stripe = false)
            .padding(10.dp),
    )
}

/**
 * Produktfeld mit Vorschlägen aus [products], Menge und Einheit, Barcode-Scan und "Hinzufügen".
 * A scanned code is remembered with the name the user finally adds, so the next scan of it finds
 * that name without asking Open Food Facts.
 */
@Composable
private fun AddBar(
    app: P42App,
    products: List<String>,
    enabled: Boolean,
    onHint: (String?) -> Unit,
    onAdd: (name: String, quantity: Double, unit: String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed entries across configuration changes, such as a rotation.
    var name by rememberSaveable { mutableStateOf("") }
    var amount by rememberSaveable { mutableStateOf("1") }
    // Starts at the key of the first unit in UNITS.
    var unit by rememberSaveable { mutableStateOf(UNITS.first().first) }
    // The last scanned barcode, kept until the item is added so it can be stored with the final
    // name.
    var code by rememberSaveable { mutableStateOf<String?>(null) }
    // Null when the amount can't be read; this marks the field as an error and disables adding.
    val quantity = parseQuantity(amount)
    val typed = name.trim()
    // Names that contain the typed text, but not the exact text itself, first five only. Example:
    // "milch" over "Milch", "Hafermilch", "Milchreis" suggests "Hafermilch" and "Milchreis".
    val suggestions = if (typed.isEmpty()) emptyList() else products
        .filter { it.contains(typed, ignoreCase = true) && !it.equals(typed, ignoreCase = true) }
        .take(5)

    fun submit() {
        // Repeats the button's condition, because the keyboard's Done action calls submit even
        // when the button is disabled.
        if (typed.isEmpty() || quantity == null) return
        onAdd(typed, quantity, unit)
        // Called after onAdd and with the trimmed name the user kept, which may differ from the
        // name the lookup found.
        code?.let { BarcodeLookup.remember(context, it, typed) }
        onHint(null)
        // Resets the fields and the code, so a later manual entry is not linked to the old
        // barcode.
        name = ""; amount = "1"; code = null
    }

    fun scan() {
        // Clears an old hint before a new scan.
        onHint(null)
        BarcodeLookup.scan(
            context,
            onCode = { c ->
                scope.launch {
                    // Runs in this composable's scope, so leaving the screen cancels a lookup
                    // still running.
                    val found = BarcodeLookup.name(context, app.api, c)
                    // The code is kept even when no name is found, so the name typed by hand is
                    // remembered for it.
                    code = c
                    if (found != null) name = found
                    else onHint("Zum Barcode $c ist kein Produkt bekannt – bitte den Namen eingeben.")
                }
            },
            onError = onHint,
        )
    }

    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = name, onValueChange = { name = it },
                modifier = Modifier.weight(1f),
                label = { Text("Produkt hinzufügen") },
                singleLine = true, enabled = enabled,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submit() }),
            )
            IconButton(onClick = ::scan, enabled = enabled) {
                Icon(painterResource(R.drawable.ic_scan), contentDescription = "Barcode scannen", tint = Bw.cyan)
            }
            // Enabled under the same condition that submit checks.
            IconButton(onClick = ::submit, enabled = enabled && typed.isNotEmpty() && quantity != null) {
                Icon(painterResource(R.drawable.ic_add), contentDescription = "Hinzufügen")
            }
        }
        if (suggestions.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A tap replaces the typed text with the suggestion; this also removes the
                // suggestion, since an exact match is filtered out.
                items(suggestions) { s -> SuggestionChip(onClick = { name = s }, label = { Text(s) }) }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Decimal keyboard; the text is kept as typed, and parseQuantity decides whether it is
            // valid.
            OutlinedTextField(
                value = amount, onValueChange = { amount = it },
                modifier = Modifier.width(88.dp),
                label = { Text("Menge") },
                singleLine = true, enabled = enabled, isError = quantity == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // The chosen unit is sent together with the amount by submit.
            UnitChips(unit) { unit = it }
        }
    }
}

/** Eine Auswahl-Chip je Einheit aus [UNITS]. */
@Composable
private fun UnitChips(unit: String, onPick: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // One chip per UNITS pair: the key is stored, the label is shown.
        UNITS.forEach { (key, label) ->
            FilterChip(selected = unit == key, onClick = { onPick(key) }, label = { Text(label) })
        }
    }
}

/**
 * Einkaufsliste nach Kategorien, "EINKAUF BEENDEN", dann der Vorrat. A chosen [shop] orders the
 * categories by its categoryOrder and keeps only items of that store or of none; otherwise the
 * list's order applies, else the household's category order. Unknown categories go last.
 */
@Composable
private fun ShoppingAndStock(
    h: Household,
    list: ShoppingList?,
    shop: Store?,
    items: List<HouseholdItem>,
    onCheck: (HouseholdItem, Boolean) -> Unit,
    actions: ItemActions,
    onFinish: (Int) -> Unit,
    onLess: (HouseholdItem) -> Unit,
    onMore: (HouseholdItem) -> Unit,
    onRebuy: (HouseholdItem) -> Unit,
) {
    // All open and checked items of the list, without the store filter; the counter and the finish
    // button use these.
    val shoppingAll = items.filter { it.list == "einkauf" }
    // Items without a store count as buyable anywhere, so they stay visible under every store
    // filter.
    val shopping = shoppingAll.filter { shop == null || it.storeId == null || it.storeId == shop.id }
    // The store's order wins when it is not null; an empty store order does not fall back to the
    // list's order but, through ifEmpty, goes straight to the household's category keys.
    val order = (shop?.categoryOrder ?: list?.categoryOrder).orEmpty().ifEmpty { h.categories.map { it.key } }
    val names = h.categories.associate { it.key to it.name }
    // Within each category, unchecked items come before checked ones, then by name; groupBy keeps
    // that order inside every group.
    val groups = shopping
        .sortedWith(compareBy({ it.checked }, { it.name.lowercase() }))
        .groupBy { it.category }
        .toList()
        .sortedBy { (key, _) -> order.indexOf(key).let { if (it < 0) order.size else it } }
    // The stock shows no store filter and no grouping, sorted only by name.
    val stock = items.filter { it.list == "vorrat" }.sortedBy { it.name.lowercase() }
    // Minimums of this list, which the stock rows compare with their quantities.
    val minimums = h.minimums.filter { it.listId == list?.id }

    LazyColumn(contentPadding = PaddingValues(start = 4.dp, end = 4.dp, bottom = 24.dp)) {
        // Counts the open items of every store, even while a store filter hides some of them.
        item { SectionTitle("Einkaufsliste · ${shoppingAll.count { !it.checked }} offen") }
        if (shopping.isEmpty()) item { Text("Die Einkaufsliste ist leer.", modifier = Modifier.padding(16.dp)) }
        // Each group adds one header item followed by its rows.
        groups.forEach { (key, rows) ->
            item(key = "kategorie-$key") {
                // Falls back to the raw key for categories that the household doesn't name.
                Text(
                    names[key] ?: key,
                    style = MaterialTheme.typography.labelMedium, color = Bw.cyan,
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                )
            }
            // Keys and content types come from the item ids of these rows.
            items(
                rows.size,
                key = ShoppingListKey({ it.id }, rows),
                contentType = ShoppingListContentType(ShoppingListNoContentType, rows),
            ) { i -> ShoppingListRow(rows, onCheck, actions)(this, i) }
        }
        // Shown whenever the list has shopping items, but enabled only once at least one of them
        // is checked.
        if (list != null && shoppingAll.isNotEmpty()) {
            item {
                BwButton(
                    onClick = { onFinish(list.id) },
                    enabled = shoppingAll.any { it.checked },
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                ) { Text("EINKAUF BEENDEN") }
            }
        }
        // The stock heading shows the number of stock entries.
        item { SectionTitle("Vorrat · ${stock.size}") }
        if (stock.isEmpty()) item { Text("Der Vorrat ist leer.", modifier = Modifier.padding(16.dp)) }
        // Each stock row is told whether an item of the same name is already on the shopping list,
        // ignoring case.
        items(
            stock.size,
            key = StockListItemKey({ it.id }, stock),
            contentType = StockListItemContentType(StockListNoContentType, stock),
        ) { i ->
            StockListItem(
                stock, minimums, onLess, onMore, actions,
                onShoppingList = { name -> shoppingAll.any { it.name.equals(name, ignoreCase = true) } },
                onRebuy = onRebuy,
            )(this, i)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text.uppercase(),
        style = MaterialTheme.typography.titleSmall, color = Bw.red,
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 4.dp),
    )
}

/** Einkaufs-Zeile: Haken, Name, Menge und das Menü; ungespeichert (negative Id) ⟳ statt Menü. */
@Composable
internal fun ShoppingRow(item: HouseholdItem, onCheck: (HouseholdItem, Boolean) -> Unit, actions: ItemActions) {
    // Items not yet confirmed by the server carry an id of 0 or less, so their rows show ⟳ instead
    // of the menu.
    val saved = item.id > 0
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // A check on an unsaved row would be queued against an id the server never gave.
        Checkbox(checked = item.checked, onCheckedChange = { onCheck(item, it) }, enabled = saved)
        Text(
            item.name,
            modifier = Modifier.weight(1f),
            color = if (item.checked) Bw.muted else Bw.text,
            textDecoration = if (item.checked) TextDecoration.LineThrough else null,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
        // Quantity and unit are formatted together, as in the stock.
        Text(formatQuantity(item.quantity, item.unit), color = Bw.muted)
        // Passes null, so shopping rows offer no "Nachkaufen".
        if (saved) ItemMenu(item, actions, onRebuy = null)
        else Text("  ⟳  ", color = Bw.yellow)
    }
}

/** Menü einer Position; "Nachkaufen" nur mit [onRebuy], "Laden …" nur mit actions.store. */
@Composable
internal fun ItemMenu(item: HouseholdItem, actions: ItemActions, onRebuy: (() -> Unit)?) {
    // Each row keeps its own menu state.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(painterResource(R.drawable.ic_more), contentDescription = "Aktionen: ${item.name}")
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Only callers that pass onRebuy get the entry.
            if (onRebuy != null) DropdownMenuItem(text = { Text("Nachkaufen") }, onClick = { open = false; onRebuy() })
            DropdownMenuItem(text = { Text("Menge ändern …") }, onClick = { open = false; actions.edit(item) })
            DropdownMenuItem(text = { Text("Mindestbestand …") }, onClick = { open = false; actions.minimum(item) })
            // actions.store is null when the list has no stores, and then the entry is missing.
            actions.store?.let { store ->
                DropdownMenuItem(text = { Text("Laden …") }, onClick = { open = false; store(item) })
            }
            DropdownMenuItem(text = { Text("Kategorie …") }, onClick = { open = false; actions.category(item) })
            // Removes at once, without asking first.
            DropdownMenuItem(text = { Text("Entfernen") }, onClick = { open = false; actions.remove(item) })
        }
    }
}

/** "+" des Vorrats-Knopfs (Gegenstück zu StockListButtonLabel). */
@Composable
internal fun MoreButtonContent() {
    Text("+")
}

/** Beschriftung einer Laden-Chip. */
@Composable
internal fun StoreChipLabel(store: Store) {
    Text(store.name)
}

/**
 * Menge (mit Einheit) oder Mindestbestand (Einheit fest; 0 entfernt ihn) mit SPEICHERN/ABBRECHEN.
 */
@Composable
private fun AmountDialog(
    title: String,
    quantity: Double,
    unit: String,
    minimum: Boolean,
    onSave: (Double, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // formatQuantity with "stk" gives the bare number in German notation, e.g. "1,5".
    var text by remember { mutableStateOf(if (quantity > 0) formatQuantity(quantity, "stk") else "") }
    // The unit can change only in quantity mode; in minimum mode the chips are hidden and it stays
    // as passed in.
    var chosen by remember { mutableStateOf(unit) }
    // Minimum mode reads empty input as 0, takes a comma as decimal point and rejects negative
    // numbers: "1,5" gives 1.5, "" gives 0.0, "-1" gives null. Quantity mode leaves the parsing to
    // parseQuantity.
    val value = if (minimum) text.trim().ifEmpty { "0" }.replace(',', '.').toDoubleOrNull()?.takeIf { it >= 0 }
        else parseQuantity(text)
    // SPEICHERN stays disabled while value is null and then passes the value with the chosen unit.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label names the unit by its label from UNITS, else the raw key.
                OutlinedTextField(
                    value = text, onValueChange = { text = it },
                    label = { Text(UNITS.firstOrNull { it.first == chosen }?.second ?: chosen) },
                    supportingText = if (minimum) { { Text("0 oder leer: kein Mindestbestand") } } else null,
                    singleLine = true, isError = value == null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                if (!minimum) UnitChips(chosen) { chosen = it }
            }
        },
        confirmButton = { TextButton(onClick = { value?.let { onSave(it, chosen) } }, enabled = value != null) { Text("SPEICHERN") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("ABBRECHEN") } },
    )
}

/** Auswahl per Tipp (Laden oder Kategorie); die Wahl gilt sofort. */
@Composable
private fun <K> ChoiceDialog(
    title: String,
    options: List<Pair<K, String>>,
    selected: K,
    onPick: (K) -> Unit,
    onDismiss: () -> Unit,
) {
    // There is no confirm button: a tap on a row or on its radio button picks at once.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                options.forEach { (key, label) ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onPick(key) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The current choice is marked by equality with selected, which can be
                        // null for "Kein Laden".
                        RadioButton(selected = key == selected, onClick = { onPick(key) })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("ABBRECHEN") } },
    )
}

/**
 * Neue Liste ([list] null) oder Liste bearbeiten: Name, Mitglieder aus [people]; wer die Liste
 * verwalten darf, kann sie nach Rückfrage löschen.
 */
@Composable
private fun ListDialog(
    list: ShoppingList?,
    people: List<Person>,
    onSave: (String, List<Int>) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered without keys, so the values of the list apply when the dialog is first shown and
    // edits aren't overwritten while it stays open.
    var name by remember { mutableStateOf(list?.name ?: "") }
    // A set inside a State, handed to ListDialogRow, which adds or removes ids; a set holds each
    // person only once.
    val members = remember { mutableStateOf(list?.members.orEmpty().toSet()) }
    var confirmDelete by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (list == null) "Neue Liste" else "Liste bearbeiten") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Name") }, singleLine = true)
                // Capped at 240 dp, so long member lists scroll inside the dialog.
                LazyColumn(Modifier.heightIn(max = 240.dp)) {
                    // The key lambda casts the entry to Person to read its id.
                    items(
                        people.size,
                        key = ListDialogKey({ (it as Person).id }, people),
                        contentType = ListDialogContentType(ListDialogNoContentType, people),
                    ) { i -> ListDialogRow(people, members)(this, i) }
                }
                // Deleting needs canManage; a new list (list null) never shows the button.
                if (list?.canManage == true) {
                    TextButton(onClick = { confirmDelete = true }) {
                        Text("LISTE LÖSCHEN", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name.trim(), members.value.toList()) }, enabled = name.isNotBlank()) { Text("SPEICHERN") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("ABBRECHEN") } },
    )
    // Drawn over the edit dialog; only LÖSCHEN calls onDelete, which also closes the edit dialog.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Liste löschen?") },
            text = { Text("„${list?.name}“ wird mit allen Einträgen gelöscht.") },
            confirmButton = { TextButton(onClick = { confirmDelete = false; onDelete() }) { Text("LÖSCHEN") } },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("ABBRECHEN") } },
        )
    }
}

/** Die Läden der Liste: entfernen, "Neuer Laden" anlegen, FERTIG. */
@Composable
private fun StoresDialog(
    list: ShoppingList,
    onAdd: (String) -> Unit,
    onDelete: (Store) -> Unit,
    onDone: () -> Unit,
) {
    // The text of the new-store field, reset after each add.
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDone,
        title = { Text("Läden") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Stores are removed with one tap and no confirmation.
                list.stores.forEach { s ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(s.name, Modifier.weight(1f))
                        IconButton(onClick = { onDelete(s) }) {
                            Icon(painterResource(R.drawable.ic_close), contentDescription = "${s.name} entfernen")
                        }
                    }
                }
                // The add button sends the trimmed name and clears the field; it stays disabled
                // while the name is blank.
                OutlinedTextField(
                    value = name, onValueChange = { name = it },
                    label = { Text("Neuer Laden") }, singleLine = true,
                    trailingIcon = {
                        IconButton(onClick = { onAdd(name.trim()); name = "" }, enabled = name.isNotBlank()) {
                            Icon(painterResource(R.drawable.ic_add), contentDescription = "Laden anlegen")
                        }
                    },
                )
            }
        },
        confirmButton = { TextButton(onClick = onDone) { Text("FERTIG") } },
    )
}

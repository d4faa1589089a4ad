/*
 * Sets up the app's single screen: an edge-to-edge Compose tree with an animated background field
 * behind a transparent surface that shows either the login screen or the main screen. Both at
 * creation and for every later intent, handle copies the intent's "ziel" extras into the shared
 * P42App.target, so navigation targets reach the UI through app-wide state rather than through
 * this activity.
 */
package de.p42.dashboard

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import de.p42.dashboard.data.CrashReporter
import de.p42.dashboard.notify.Notifications
import de.p42.dashboard.notify.Target
import de.p42.dashboard.ui.BlackwallField
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.LoginScreen
import de.p42.dashboard.ui.P42Theme
import de.p42.dashboard.ui.SettingsScreen
import de.p42.dashboard.ui.einkauf.EinkaufScreen
import de.p42.dashboard.ui.kanban.KanbanScreen
import de.p42.dashboard.ui.katalog.KatalogScreen
import de.p42.dashboard.ui.projekte.ProjekteScreen
import de.p42.dashboard.ui.start.Shortcut
import de.p42.dashboard.ui.start.StartScreen
import de.p42.dashboard.update.UpdateDialog
import de.p42.dashboard.update.UpdateModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both system bars are transparent with the dark style, so the background field shows
        // under them.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        )
        val app = application as P42App
        // Runs before setContent, so a target from the launching intent is already set when the UI
        // first composes.
        handle(intent)
        setContent {
            P42Theme {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // Blackwall-Netz hinter allem
                    BlackwallField(
                        Modifier.fillMaxSize(),
                        active = app.animation && app.systemAnimations,
                    )
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = Color.Transparent,
                        contentColor = Bw.text,
                    ) {
                        // The choice between login and main screen is made each time this content
                        // composes.
                        if (app.api.session == null) LoginScreen(app.api) else MainScreen(app)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later intents go through the same handling as the launching one.
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        // Without a "ziel" string extra the current target is left unchanged; a missing, zero or
        // negative "projekt" or "liste" becomes null, e.g. projekt=7 gives 7 and no extra gives
        // null.
        val ziel = intent?.getStringExtra("ziel") ?: return
        (application as P42App).target = Target(
            ziel,
            intent.getIntExtra("projekt", 0).takeIf { it > 0 },
            intent.getIntExtra("liste", 0).takeIf { it > 0 },
        )
    }
}

/*
 * Root screen after login: it shows a spinner until a user is loaded, then a bottom navigation bar
 * above the screen of the selected tab. The tab lives in saveable state, so every tile, bar item
 * and back action works by writing that one variable. One-time startup work reruns whenever the
 * session changes. A tapped notification can switch the tab. The catalogue is not in the bar, so
 * it is reached only through a start tile, and only admins may stay there.
 */
@Composable
fun MainScreen(app: P42App) {
    // rememberSaveable keeps the chosen tab across rotation and activity recreation, and it starts
    // on Start.
    var tab by rememberSaveable { mutableStateOf(Tab.Start) }
    // The factory runs only when no UpdateModel exists yet for this owner. Later recompositions
    // get the same instance, which SettingsScreen also receives.
    val updateModel: UpdateModel = viewModel(factory = viewModelFactory {
        initializer { UpdateModel(app.updater) }
    })
    val context = LocalContext.current
    // The result callback is empty, so the grant result is ignored here.
    val benachrichtigung = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }
    // Keyed on the session: a new session cancels this block and runs it again. runCatching
    // swallows a failing loadUser, so the update check and crash upload still run.
    LaunchedEffect(app.api.session) {
        runCatching { app.api.loadUser() }
        updateModel.check()
        CrashReporter.upload(context, app.api)
        // Android 13+: Erlaubnis für Push einmalig erfragen.
        val ui = context.getSharedPreferences("ui", Context.MODE_PRIVATE)
        // The prompt appears only on API 33 and up, only while notifications are not allowed, and
        // only if the flag is unset. The flag is written before launching, so a dismissed or
        // interrupted prompt is never shown again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !Notifications.allowed(context) &&
            !ui.getBoolean("benachrichtigungGefragt", false)
        ) {
            ui.edit { putBoolean("benachrichtigungGefragt", true) }
            benachrichtigung.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Tippen auf eine Benachrichtigung springt direkt in den passenden Tab.
    val ziel = app.target
    // This runs again for each new target. A null target or any tab other than these two leaves
    // the current tab unchanged.
    LaunchedEffect(ziel) {
        when (ziel?.tab) {
            "kanban" -> tab = Tab.Kanban
            "einkauf" -> tab = Tab.Einkauf
        }
    }

    // The dialog is composed before the loading check, so it can appear while the spinner is still
    // showing.
    UpdateDialog(updateModel)

    // Solange noch kein Benutzer geladen ist, nur eine Ladeanzeige zeigen.
    if (app.api.user == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // Returning early skips everything below, including the back handler and the Scaffold.
        return
    }

    // Nicht-Admins dürfen nicht im Katalog bleiben.
    if (tab == Tab.Katalog && app.api.user?.isAdmin != true) {
        // Writing state during composition causes an immediate recomposition on Start. This covers
        // a restored Katalog tab and a tile tap by a non-admin, and a null user or null isAdmin
        // counts as not admin.
        tab = Tab.Start
    }

    // Im Katalog führt der Zurück-Button zum Start.
    if (tab == Tab.Katalog) {
        // The handler exists only while Katalog is shown. On every other tab, Back falls through
        // to the default system handling.
        BackHandler { tab = Tab.Start }
    }

    Scaffold(
        containerColor = Color.Transparent,
        bottomBar = {
            // Rote Trennlinie über der Leiste.
            NavigationBar(
                containerColor = Bw.surface,
                modifier = Modifier.drawBehind {
                    // The line runs along y = 0, the top edge of the bar, from 0 to the full
                    // width, with 1 dp converted to pixels.
                    drawLine(
                        color = Bw.red.copy(alpha = 0.35f),
                        start = Offset(0f, 0f),
                        end = Offset(size.width, 0f),
                        strokeWidth = 1.dp.toPx(),
                    )
                },
            ) {
                // Nur Reiter mit inBar erscheinen in der Leiste; im Katalog
                // bleibt Start markiert.
                Tab.entries.filter { it.inBar }.forEach { t ->
                    NavigationBarItem(
                        selected = tab == t || (tab == Tab.Katalog && t == Tab.Start),
                        onClick = { tab = t },
                        // Start-Symbol größer als die anderen.
                        icon = {
                            Icon(
                                painterResource(t.icon),
                                contentDescription = null,
                                modifier = Modifier.size(if (t == Tab.Start) 28.dp else 24.dp),
                            )
                        },
                        label = { Text(t.title.uppercase()) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = Bw.ink,
                            selectedTextColor = Bw.red,
                            indicatorColor = Bw.red,
                            unselectedIconColor = Bw.muted,
                            unselectedTextColor = Bw.muted,
                        ),
                    )
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.padding(bottom = padding.calculateBottomPadding())) {
            when (tab) {
                // Each start tile maps to exactly one tab. Choosing Katalog as a non-admin is
                // reset to Start by the check above.
                Tab.Start -> StartScreen(app) { kachel ->
                    tab = when (kachel) {
                        Shortcut.Einkauf -> Tab.Einkauf
                        Shortcut.Kanban -> Tab.Kanban
                        Shortcut.Projekte -> Tab.Projekte
                        Shortcut.Katalog -> Tab.Katalog
                    }
                }

                Tab.Einkauf -> EinkaufScreen(app)

                Tab.Kanban -> KanbanScreen(app)

                Tab.Projekte -> ProjekteScreen(app)
                // The catalogue gets only the API, plus a close callback that returns to Start,
                // the same as Back.
                Tab.Katalog -> KatalogScreen(app.api) { tab = Tab.Start }
                // The same UpdateModel is shared, so any update the settings screen triggers shows
                // in the dialog above.
                Tab.Mehr -> SettingsScreen(app, updateModel)
            }
        }
    }
}

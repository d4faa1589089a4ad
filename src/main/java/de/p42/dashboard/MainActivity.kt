/*
 * Sets up the app's single screen: an edge-to-edge Compose tree with an animated background field
 * behind a transparent surface that shows either the login screen or the main screen. Both at
 * creation and for every later intent, handle copies the intent's "ziel" extras into the shared
 * P42App.target, so navigation targets reach the UI through app-wide state rather than through
 * this activity.
 */
package de.p42.dashboard

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.p42.dashboard.notify.Target
import de.p42.dashboard.ui.BlackwallField
import de.p42.dashboard.ui.Bw
import de.p42.dashboard.ui.LoginScreen
import de.p42.dashboard.ui.P42Theme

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

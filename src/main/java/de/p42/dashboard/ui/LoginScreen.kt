/*
 * Shows a login form for server URL, user name and password, and hands those values to Api.login
 * when the user submits. The values live in saveable Compose state, so they survive configuration
 * changes; the busy flag does not, as the login it marks ends with the composition. submit() runs
 * the login in the composition's coroutine scope. While it runs, a busy flag blocks repeat
 * submits and relabels the button. A caught failure becomes a message shown
 * above the button. Brand() draws the title by stacking three copies of the same text.
 */
package de.p42.dashboard.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import de.p42.dashboard.R
import de.p42.dashboard.data.Api
import de.p42.dashboard.data.ApiException
import kotlinx.coroutines.launch

/**
 * Anmelde-Screen: Server-URL, Benutzername, Passwort.
 */
@Composable
fun LoginScreen(api: Api) {
    val scope = rememberCoroutineScope()
    var server by rememberSaveable { mutableStateOf(api.serverUrl ?: "https://") }
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // Both the button and the password field's Done key call this. The Done key skips the button's
    // enabled rules, so only the busy check applies to it.
    fun submit() {
        // This guard stops a second tap or key press from starting a parallel login while one is
        // still running.
        if (busy) return
        busy = true
        // The old message is cleared first, so a retry never shows a stale error.
        error = null
        scope.launch {
            try {
                // Only ApiException and IllegalArgumentException are handled here. Any other
                // exception is not caught in this block.
                api.login(server, username, password)
            } catch (e: ApiException) {
                error = e.message
            } catch (e: IllegalArgumentException) {
                // Any IllegalArgumentException from the login call is shown as this fixed
                // invalid-server message, not as its own text.
                error = "Ungültige Server-Adresse."
            } finally {
                // This runs after success and after every failure, so the button always enables
                // again and its label returns to "ANMELDEN".
                busy = false
            }
        }
    }

    // widthIn before fillMaxWidth caps the fields at 420dp on wide screens. On narrow screens they
    // take the full width.
    val fieldModifier = Modifier.widthIn(max = 420.dp).fillMaxWidth()

    // imePadding and verticalScroll keep the fields reachable while the keyboard is open.
    // CenterVertically centres the content when it fits.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_emblem),
            contentDescription = null,
            modifier = Modifier.size(132.dp),
        )
        Brand()
        Text("> Mit deinem P42-Konto anmelden", color = Bw.muted, style = MaterialTheme.typography.bodyLarge)

        OutlinedTextField(
            value = server,
            onValueChange = { v -> server = v },
            singleLine = true,
            label = { Text("Server-URL") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Next,
            ),
            modifier = fieldModifier,
        )
        OutlinedTextField(
            value = username,
            onValueChange = { v -> username = v },
            singleLine = true,
            label = { Text("Benutzername") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            modifier = fieldModifier,
        )
        OutlinedTextField(
            value = password,
            onValueChange = { v -> password = v },
            singleLine = true,
            label = { Text("Passwort") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            modifier = fieldModifier,
        )

        // The error line takes up space only while a message is set.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

        // The user name must contain a non-space character, but any password character counts,
        // spaces included. The server field is not checked here.
        BwButton(
            onClick = ::submit,
            modifier = fieldModifier,
            enabled = !busy && username.isNotBlank() && password.isNotEmpty(),
        ) { Text(if (busy) "ANMELDEN …" else "ANMELDEN") }
    }
}

@Composable
private fun Brand() {
    // Doppel-Offset: Cyan-Geist nach links, roter Geist nach rechts.
    val style = MaterialTheme.typography.displaySmall.copy(letterSpacing = 0.12.em)
    val text = buildAnnotatedString {
        append("P42")
        withStyle(SpanStyle(color = Bw.red)) { append(".") }
        append("DASHBOARD")
    }
    // A Box draws later children on top. The cyan and red copies, shifted 2dp left and right, sit
    // behind the main text as coloured edges.
    Box {
        Text("P42.DASHBOARD", style = style, color = Bw.cyan.copy(alpha = 0.5f), modifier = Modifier.offset(x = (-2).dp))
        Text("P42.DASHBOARD", style = style, color = Bw.red.copy(alpha = 0.7f), modifier = Modifier.offset(x = 2.dp))
        // This top layer uses the annotated string, so only the dot is red and the rest keeps
        // Bw.bright.
        Text(text, style = style, color = Bw.bright)
    }
}

/*
 * App update against the backend stand-in (release 10 over the app's 9): dialog, permission flow,
 * download with checksum, install session; damaged file; required release; no newer release;
 * and InstallReceiver's statuses.
 */
package de.p42.dashboard.update

import android.content.Intent
import android.content.pm.PackageInstaller
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import de.p42.dashboard.Backend
import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import de.p42.dashboard.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * The backend is the outer rule, so the stub's release data is available when MainActivity
     * starts and checks for updates.
     */
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = backend.app
    /**
     * These are the install sessions Robolectric's package installer knows. The tests count them
     * to see whether an install was started.
     */
    private val sessions get() = app.packageManager.packageInstaller.allSessions

    /** InstallStatus is process-wide: an earlier test's install must not leave the button disabled. */
    @Before fun freshInstallStatus() {
        InstallStatus.running = false
        InstallStatus.message = null
    }

    /**
     * This starts a manual check from the MEHR tab, as opposed to the automatic check made at
     * launch.
     */
    private fun checkInMehr() {
        rule.onNodeWithText("MEHR").performClick()
        rule.onNodeWithText("NACH UPDATES SUCHEN").performScrollTo().performClick()
    }

    @Test fun updateAsksForPermissionThenDownloadsAndCommitsAnInstallSession() {
        rule.waitForText("Update verfügbar")
        rule.onNodeWithText("Version 0.7.0 ist da.").assertExists()
        // The app may not install packages yet, so tapping Aktualisieren opens the system screen
        // for allowing unknown sources.
        rule.onNodeWithText("Aktualisieren").performClick()
        rule.activityRule.scenario.onActivity {
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(it).nextStartedActivity.action)
        }
        // Erlaubnis erteilt, zurück in der App: das Update läuft von selbst weiter.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Taking the activity to STARTED and back to RESUMED mimics the return from settings. That
        // resume is what lets the update continue.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        // Robolectrics Installer meldet die übergebene Sitzung sofort an den InstallReceiver.
        rule.waitUntil(10_000) {
            // Each poll runs waitForIdle so the download and install work can progress. The wait
            // ends once a broadcast aimed at InstallReceiver has been sent.
            rule.waitForIdle()
            shadowOf(app).broadcastIntents.any { it.component?.className == InstallReceiver::class.java.name }
        }
        // Exactly one session is committed for the update.
        assertEquals(1, sessions.size)
    }

    @Test fun damagedDownloadShowsFailure() {
        backend.stub.damagedDownload = true
        // Permission is granted up front, so the tap goes straight to the download. The checksum
        // fails, no session is opened, and the downloaded p42-10.apk is removed from the cache.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        rule.waitForText("Update verfügbar")
        rule.onNodeWithText("Aktualisieren").performClick()
        rule.waitForText("Update fehlgeschlagen: Prüfsumme stimmt nicht", substring = true)
        assertTrue(sessions.isEmpty())
        assertFalse(File(app.cacheDir, "p42-10.apk").exists())
    }

    @Test fun requiredReleaseCannotBeDismissed() {
        rule.waitForText("Update verfügbar")
        // The minimum is raised after the first dialog, so only the manual check sees release 10
        // as required. A required update offers no "Später".
        backend.stub.minVersionCode = 10
        checkInMehr()
        rule.waitForText("Update erforderlich")
        rule.onNodeWithText("Später").assertDoesNotExist()
    }

    @Test fun noNewerReleaseSaysTheAppIsCurrent() {
        rule.waitForText("Update verfügbar")
        // Raising the installed version code to 10 means release 10 is no longer newer. The
        // earlier update dialog is gone as well.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 10
        checkInMehr()
        rule.waitForText("Die App ist aktuell.")
        rule.onNodeWithText("Update verfügbar").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class InstallReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<P42App>()

    /**
     * The receiver is called directly with a status extra and an optional confirmation intent,
     * without the installer or the Backend rule.
     */
    private fun receive(status: Int, confirm: Intent? = null) = InstallReceiver().onReceive(
        app,
        Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(Intent.EXTRA_INTENT, confirm),
    )

    @Test fun statusesSetInstallStatus() {
        InstallStatus.running = true
        // While the user still has to confirm, running stays true and the confirmation intent is
        // started as an activity.
        receive(PackageInstaller.STATUS_PENDING_USER_ACTION, Intent("confirm"))
        assertTrue(InstallStatus.running)
        assertEquals("Bitte im Android-Fenster „Aktualisieren“ bestätigen …", InstallStatus.message)
        assertEquals("confirm", shadowOf(app).nextStartedActivity.action)

        // Aborted and success both end the run. running is set back to true before the success
        // case so that it shows success clearing it too.
        receive(PackageInstaller.STATUS_FAILURE_ABORTED)
        assertFalse(InstallStatus.running)
        assertEquals("Update fehlgeschlagen: abgebrochen", InstallStatus.message)

        InstallStatus.running = true
        receive(PackageInstaller.STATUS_SUCCESS)
        assertFalse(InstallStatus.running)
        assertEquals("Update installiert – bitte die App neu öffnen.", InstallStatus.message)
    }
}

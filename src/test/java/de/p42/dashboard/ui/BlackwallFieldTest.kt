/*
 * The Blackwall background behind MainActivity moves only while app.animation and the system's
 * animations are both on: two pictures a second apart differ only then.
 */
package de.p42.dashboard.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import de.p42.dashboard.MainActivity
import de.p42.dashboard.P42App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlackwallFieldTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun movesOnlyWhileTheAppAndTheSystemAllowAnimation() {
        // A test clock that runs by itself stops endless animations, so it is driven by hand.
        rule.mainClock.autoAdvance = false
        val app = rule.activity.application as P42App
        fun picture(): Bitmap {
            val v = rule.activity.window.decorView
            return Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                .also { rule.runOnIdle { v.draw(Canvas(it)) } }
        }
        fun moves(on: Boolean): Boolean {
            rule.runOnUiThread { app.changeAnimation(on) }
            rule.mainClock.advanceTimeBy(100)
            val before = picture()
            rule.mainClock.advanceTimeBy(1000)
            return !before.sameAs(picture())
        }
        // Off first: the test clock cancelled the loop that started with the activity.
        assertFalse(moves(false))
        assertTrue(moves(true))
        // Systemweit abgeschaltete Animationen halten das Netz an, auch wenn der Schalter an ist.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        assertFalse(moves(false))
        assertFalse(moves(true))
    }
}

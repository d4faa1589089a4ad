/*
 * The Blackwall background moves while active and stands still when not: two pictures a second
 * apart differ only while it is active.
 */
package de.p42.dashboard.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import de.p42.dashboard.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlackwallFieldTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun movesOnlyWhileActive() {
        // A test clock that runs by itself stops endless animations, so it is driven by hand.
        rule.mainClock.autoAdvance = false
        val active = mutableStateOf(false)
        rule.runOnUiThread { rule.activity.setContent { BlackwallField(Modifier.fillMaxSize(), active.value) } }
        fun picture(): Bitmap {
            val v = rule.activity.window.decorView
            return Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                .also { rule.runOnIdle { v.draw(Canvas(it)) } }
        }
        fun moves(on: Boolean): Boolean {
            active.value = on
            rule.mainClock.advanceTimeBy(100)
            val before = picture()
            rule.mainClock.advanceTimeBy(1000)
            return !before.sameAs(picture())
        }
        assertTrue(moves(true))
        assertFalse(moves(false))
    }
}

package de.p42.dashboard

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun showsLogin() {
        rule.onNodeWithText("ANMELDEN").assertExists()
    }
}

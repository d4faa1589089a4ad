/*
 * The start of the program here: Robolectric is the Android host. This example does the host's part
 * and no more: it starts the backend stand-in (stubs/), launches the real MainActivity, types the
 * backend's address into the server field, as a user would, and writes what the screen shows to
 * target/p42-start.png.
 * Run: mvn -q -B test -Dtest=StartExample (README).
 */
package de.p42.dashboard

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import de.p42.stub.P42Stub
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val backend = P42Stub().start()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // Der Server, den ein Nutzer beim ersten Start eintippt.
            rule.onNodeWithText("Server-URL").performTextReplacement(backend.url)
            rule.waitForIdle()
            val png = File("target/p42-start.png")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("P42 Dashboard gegen ${backend.url}: Bild in ${png.absolutePath}")
        }
        backend.stop()
    }
}

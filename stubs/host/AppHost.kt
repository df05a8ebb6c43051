/*
 * The host here: Robolectric stands in for an Android device. Starts the stub backend, points
 * the app at it, launches MainActivity, prints what the first screen shows and saves a
 * screenshot to target/screenshot.png. Run: mvn test -Dtest=AppHost
 */
package stub.host

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.example.footwearmanager.MainActivity
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.remote.RemoteClient
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun run() {
        val server = StubServer().start()
        RemoteClient.setBaseUrl(ShopApplication.instance, server.baseUrl)
        println("Stub backend on ${server.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            rule.waitForIdle()
            val texts = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
                node.children.forEach(::walk)
            }
            walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            println("First screen shows:\n  " + texts.joinToString("\n  "))
            val window = activity.window
            val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
            shadowOf(Looper.getMainLooper()).idle()
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot saved to app/target/screenshot.png")
        }
        server.stop()
    }
}

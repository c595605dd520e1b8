package fr.zenberel.modules.dynamictile

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.nio.file.Paths
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the picker (README): the stub API server serves `picker.data` (default stubs/data), the
 * picker opens with the extras `picker.sourceId`, `picker.title` and `picker.widgetId`, and what its
 * screen shows is printed and saved to target/picker.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerStart {

    @Test
    fun start() {
        // Each setting is a system property with a default, for example -Dpicker.sourceId=2; use
        // stops the server at the end.
        Picker.serve(Paths.get(System.getProperty("picker.data", "stubs/data"))).use {
            val activity = Picker.open(
                System.getProperty("picker.sourceId", "1").toLong(),
                System.getProperty("picker.title", "Tile"),
                System.getProperty("picker.widgetId", "1").toInt()).get()
            val screen = activity.window.decorView
            println("---- the picker shows ----")
            Picker.texts(screen).forEach(::println)
            // The NATIVE graphics mode above makes draw paint real pixels.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // Fails when no target folder exists.
            File("target/picker.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("---- saved target/picker.png ----")
        }
    }
}

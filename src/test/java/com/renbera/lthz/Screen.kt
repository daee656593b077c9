package com.renbera.lthz

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Not a test: `mvn test -Dtest=Screen` starts the app and writes what its screen shows to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Screen : AppTest() {
    @Test
    fun show() {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
    }
}

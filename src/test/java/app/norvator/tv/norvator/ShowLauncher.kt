/*
 * Starts the app as a launcher would and follows one hop if that first activity starts another. It
 * then prints the visible view tree with ids and texts, and draws the decor view plus any showing
 * dialog into target/screenshot.png. NATIVE graphics mode makes Robolectric render real pixels, so
 * the PNG shows the laid-out screen rather than an empty bitmap. The class does not extend
 * WithStandIn, so none of that base's setup applies here.
 */
package app.norvator.tv.norvator

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The host's part: starts the LAUNCHER activity, prints what it shows and writes target/screenshot.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowLauncher {

    @Test
    fun show() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, and !! fails
        // the run if the package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: android.app.Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch
        ).setup().get()
        // Idling runs posted work, so an activity started from a post is recorded before
        // nextStartedActivity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Only one hop is followed: if the second activity starts a third, the printout and
        // screenshot still show the second.
        shadowOf(activity).nextStartedActivity?.let { next: Intent ->
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
                .setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        println("Activity: ${activity.javaClass.name}")
        print(root, "")
        // createBitmap rejects a zero width or height, which an unmeasured decor view reports, so
        // each side is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // Only the latest dialog is drawn, and only while showing. Its window is separate from the
        // activity's, so its decor view is drawn onto the same canvas after moving the origin to
        // centre it. For a 1080x1920 root and an 800x400 dialog the shift is (140, 760).
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            println("Dialog:")
            print(dialog, "")
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // The path is relative to the working directory and its target folder must already exist
        // or outputStream throws; PNG is lossless, so the quality of 100 has no effect.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    private fun print(view: View, indent: String) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // getResourceEntryName throws for ids that are not resource ids, such as generated ones,
        // and runCatching turns that into an empty id part.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}

/*
 * Starts MainActivity under Robolectric, runs the main looper until idle, and prints the views it
 * shows. printShown walks the decor view depth first and skips any view that is not VISIBLE, along
 * with all its children. It prints a line only for views with a resource name or a text, indenting
 * two more spaces per level. It asserts nothing.
 */
package quaririx.com.afine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quaririx.com.afine.ui.activities.main.MainActivity

/**
 * Not a test: the README's start command. Robolectric hosts the app, starts MainActivity and
 * prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Started ${activity.javaClass.simpleName}; the first screen shows:")
        printShown(activity.window.decorView, "  ")
    }

    private fun printShown(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Ids of 0 or below are not resource ids. A lookup that throws leaves the name empty, so
        // such a view prints only if it has text.
        val id = if (view.id > 0) activityIdName(view) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printShown(view.getChildAt(i), "$indent  ")
    }

    private fun activityIdName(view: View): String =
        try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" }
}

/*
 * Starts MainActivity under Robolectric with the launcher intent and prints the toolbar title, the
 * three cards' texts, each drawer item, each entry of the first ListView in the frame container,
 * and the texts of a dialog fragment tagged Show. It then draws the screen to
 * target/screenshot.png. Views are found through view() and hierarchies are walked with tree().
 * The dialog is drawn after the activity on the same 720 by 1280 canvas, so it appears on top.
 */
package info.androidhive.slidingmenu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import info.androidhive.slidingmenu.service.breakInAlertType
import info.androidhive.slidingmenu.service.settingsType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import pnd.app2.vault5.R
import version_3.activity.ThemeActivity
import java.io.File

/** Starts the app as the launcher does and prints and draws its screen: mvn test -Dtest=Start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so its views and any dialog
        // it shows at startup exist before the reads below.
        val activity = launch()
        println("Toolbar: " + activity.view<MaterialToolbar>(R.id.main_toolbar).title)
        for (id in listOf(R.id.setting_page, R.id.change_theme, R.id.intruder)) {
            // Each card must be a ViewGroup whose first child is a TextView; any other first child
            // throws ClassCastException.
            println("Card: " + (activity.view<ViewGroup>(id).getChildAt(0) as TextView).text)
        }
        val menu = activity.view<NavigationView>(R.id.navigation_view).menu
        for (i in 0 until menu.size()) println("Drawer item: " + menu.getItem(i).title)
        // first() throws if the frame container holds no ListView, and each item prints through
        // its toString.
        val apps = activity.view<ViewGroup>(R.id.frame_container).tree().filterIsInstance<ListView>().first().adapter
        for (i in 0 until apps.count) println("App: " + apps.getItem(i))
        // The safe cast gives null for a missing tag or for a fragment that is not a
        // DialogFragment, so the dialog lines then print nothing instead of failing.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("Show") as? DialogFragment)?.dialog
        dialog?.window?.decorView?.tree()?.filterIsInstance<TextView>()?.forEach { println("Dialog: " + it.text) }
        val screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        draw(activity.window.decorView, canvas)
        dialog?.window?.decorView?.let { draw(it, canvas) }
        File("target/screenshot.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }

    /**
     * Measuring with EXACTLY specs and laying out from 0,0 to 720,1280 gives the root a
     * full-screen size before it draws. Each call does this again for the root it is given.
     */
    private fun draw(view: View, canvas: Canvas) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, 1280)
        view.draw(canvas)
    }
}

/** MainActivity, started as the launcher does, or with the given intent. */
fun launch(intent: Intent? = null): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    return Robolectric.buildActivity(MainActivity::class.java, intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
}

/** The pages that cards and deep links open: the key, the activity and its fragment type. */
val pages = listOf(
    Triple("settings_page", FragmentContainerActivity::class.java, settingsType),
    Triple("theme_page", ThemeActivity::class.java, null),
    Triple("Break_in_alert", FragmentContainerActivity::class.java, breakInAlertType)
)

/** The next activity the app started, or null. */
fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun dialogs() = ShadowDialog.getShownDialogs().size

/**
 * The !! turns a missing id into a NullPointerException here, while the type T is only checked
 * where the caller uses the view.
 */
fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

/** This view and all views inside it. */
fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: listOf())

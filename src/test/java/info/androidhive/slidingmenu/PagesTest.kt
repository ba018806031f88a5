/*
 * Robolectric tests for the pages opened from the main screen: the settings switches, the break-in
 * list and its effect on the main indicator, the stored theme, and the app list's search. page()
 * starts FragmentContainerActivity with a fragment type and returns every view in its window for
 * the tests to filter.
 */
package info.androidhive.slidingmenu

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.ads.Utils
import com.google.android.material.switchmaterial.SwitchMaterial
import info.androidhive.slidingmenu.service.breakInAlertType
import info.androidhive.slidingmenu.service.fragmentTypeKey
import info.androidhive.slidingmenu.service.settingsType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pnd.app2.vault5.R
import version_3.activity.ThemeActivity

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun page(type: String) = Robolectric.buildActivity(
        FragmentContainerActivity::class.java, Intent(app, FragmentContainerActivity::class.java).putExtra(fragmentTypeKey, type)
    ).setup().get().window.decorView.tree()

    @Test
    fun settingsSwitchesStoreThroughUtilsAndShowAgain() {
        val switches = page(settingsType).filterIsInstance<SwitchMaterial>()
        // Expected starting states, in SettingsFragment's switch order: default pin and screen on,
        // the rest off.
        assertEquals(listOf(false, true, false, false, true, false), switches.map { it.isChecked })
        // One click on each switch flips every one; fingerprint and screen are then read through a
        // fresh Utils, which shows the change was stored and not only drawn.
        switches.forEach { it.performClick() }
        assertEquals(listOf(true, false), listOf(Utils().isFingerPrintEnabled(app), Utils().isScreenEnabled(app)))
        // A newly built page must show every value flipped.
        assertEquals(listOf(true, false, true, true, false, true), page(settingsType).filterIsInstance<SwitchMaterial>().map { it.isChecked })
    }

    @Test
    fun breakInPageListsPicturesAndMarksThemSeen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Two unseen rows; the resume makes the main screen recheck and show the indicator.
        main.get().myDataBase!!.writableDatabase.execSQL("INSERT INTO break_in (path, time) VALUES ('/a.jpg', 1), ('/b.jpg', 2)")
        main.pause().resume()
        val indicator = main.get().view<View>(R.id.new_picture_found_indication)
        assertEquals(View.VISIBLE, indicator.visibility)
        // Two TextViews means one date line per picture and no empty-state text.
        assertEquals(2, page(breakInAlertType).filterIsInstance<TextView>().size)
        // Opening the page marked both rows seen, so the next resume hides the indicator.
        main.pause().resume()
        assertEquals(View.GONE, indicator.visibility)
    }

    @Test
    fun chosenThemeIsKeptForEveryScreen() {
        // Activities of earlier tests were never destroyed: forget them, so the change recreates only this test's.
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .let { (it.get(null) as MutableCollection<*>).clear() }
        val dark = Robolectric.buildActivity(ThemeActivity::class.java).setup().get().window.decorView.tree()
            .filterIsInstance<RadioButton>().single { it.text == app.getString(R.string.theme_dark) }
        // Clicking dark stores MODE_NIGHT_YES and applies it.
        dark.performClick()
        // A page built afterwards must come up in night mode, as read from its resources' uiMode.
        val night = page(settingsType)[0].resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night)
        // A second theme page must check the dark button, since it checks the one matching the
        // current night mode.
        assertEquals(dark.text, Robolectric.buildActivity(ThemeActivity::class.java).setup().get().window.decorView.tree()
            .filterIsInstance<RadioButton>().single { it.isChecked }.text)
    }

    @Test
    fun appListShowsLaunchableAppsAndSearchFiltersByName() {
        // Registers one launcher activity labelled Camera alongside the app's own launcher entry.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                nonLocalizedLabel = "Camera"
                activityInfo = ActivityInfo().apply { packageName = "com.camera"; name = "Camera"; applicationInfo = app.applicationInfo }
            })
        val fragment = launch().appLockFragment!!
        val list = fragment.requireView().tree().filterIsInstance<ListView>().single()
        fun names() = (0 until list.adapter.count).map { list.adapter.getItem(it) }
        // Labels come sorted, with the app's own label taken from its launcher activity.
        assertEquals(listOf("App Lock", "Camera"), names())
        // Upper-case "MER" still matches "Camera" because filtering ignores case, and it drops
        // "App Lock".
        fragment.getSearchView()!!.setQuery("MER", false)
        assertEquals(listOf("Camera"), names())
    }
}

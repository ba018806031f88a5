/*
 * Robolectric tests for Utils. They cover deep-link keys that open pages or act directly, how a
 * game link opens under each server-set mode, the stored locale id, each flag's default and stored
 * value, and the store and share intents. The phone-state permission is granted before each test,
 * and the server fields on Slave are blanked after each test so that one test's values do not
 * carry into the next.
 */
package app.ads

import android.Manifest
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import engine.app.server.v2.Slave
import info.androidhive.slidingmenu.dialogs
import info.androidhive.slidingmenu.launch
import info.androidhive.slidingmenu.pages
import info.androidhive.slidingmenu.service.fragmentTypeKey
import info.androidhive.slidingmenu.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grantPhoneState() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    @After
    fun clearServerConfig() {
        Slave.gameOpenMode = ""
        Slave.gameUrl = ""
        Slave.gameDeeplink = ""
    }

    @Test
    fun pageKeysEndOnTheirPageAndHomeOnMainScreen() {
        val activity = launch()
        // Each entry of pages gives a key, the page class and the fragment type that page's intent
        // should carry.
        for ((key, page, type) in pages) {
            Utils.handleDeeplink(activity, key)
            // Feeds the started intent back into launch, then expects the next started intent to
            // name the page class with its fragment type.
            launch(started())
            val opened = started()
            assertEquals(page.name, opened.component!!.className)
            assertEquals(type, opened.getStringExtra(fragmentTypeKey))
        }
        // home_page must lead nowhere new: after launching what it started, nothing further is
        // started.
        Utils.handleDeeplink(activity, "home_page")
        launch(started())
        assertNull(started())
    }

    @Test
    fun engineKeysActAndUnknownOrNullKeysDoNothing() {
        val activity = launch()
        // Each of these keys either starts an activity or shows a dialog; the test accepts either
        // and compares against the dialog count taken before the call.
        for (key in listOf("gcm_rateapp", "gcm_moreapp", "gcm_removeads", "gcm_shareapp", "gcm_feedback", "gcm_force_appUpdate")) {
            val shown = dialogs()
            Utils.handleDeeplink(activity, key)
            assertTrue(key, started() != null || dialogs() > shown)
        }
        val shown = dialogs()
        // An unknown key and a null key must start nothing and show no dialog.
        Utils.handleDeeplink(activity, "gcm_unknown")
        Utils.handleDeeplink(activity, null)
        assertNull(started())
        assertEquals(shown, dialogs())
    }

    @Test
    fun gameOpensAsTheServerSays() {
        val activity = launch()
        Slave.gameUrl = "https://example.com/game"
        Slave.gameOpenMode = "open_with_chrome"
        // An empty game id opens nothing, even with a URL and a mode set.
        Utils.openGameUrl(activity, "")
        assertNull(started())
        Utils.openGameUrl(activity, "game1")
        // open_with_chrome expects a plain VIEW intent on the URL; action and data are joined so
        // both are checked in one comparison.
        assertEquals(Intent.ACTION_VIEW + Slave.gameUrl, started().let { it.action + it.dataString })
        // The mode is written in upper case here, and a custom tab is still expected.
        Slave.gameOpenMode = "OPEN_WITH_CUSTOM_TAB"
        Utils.openGameUrl(activity, "game1")
        // A custom tab intent carries the session extra and has the URL as its data.
        assertTrue(started().run { hasExtra(CustomTabsIntent.EXTRA_SESSION) && dataString == Slave.gameUrl })
        // With the URL blanked, the browser modes open nothing.
        Slave.gameUrl = ""
        Utils.openGameUrl(activity, "game1")
        assertNull(started())
        // In deeplink mode the stored deeplink, not the URL, is passed on as click_value.
        Slave.gameOpenMode = "open_with_deeplink"
        Slave.gameDeeplink = "theme_page"
        Utils.openGameUrl(activity, "game1")
        assertEquals("theme_page", started().getStringExtra("click_value"))
    }

    @Test
    fun localeIdIsKept() {
        // en_GB is expected before anything has been set.
        assertEquals("en_GB", Utils.getLocaleId(app))
        Utils.setLocaleId(app, "fr_FR")
        assertEquals("fr_FR", Utils.getLocaleId(app))
    }

    @Test
    fun flagsReadTheirDefaultsUntilSet() {
        val utils = Utils()
        fun flags() = listOf(
            utils.isFingerPrintEnabled(app), utils.getAdstock(app), utils.isDefaultPinEnabled(app), utils.isDualPwdEnabled(app),
            utils.isFullScreenEnabled(app), utils.isGetImg1Enabled(app), utils.isNotificationEnabled(app),
            utils.isPatternEnabled(app), utils.isScreenEnabled(app), utils.isVibrationEnabled(app)
        )
        // Expected defaults, in the order flags() reads them: default pin, full screen, image and
        // screen start true, the ad stock count starts at 0, and the rest start false.
        assertEquals(listOf(false, 0, true, false, true, true, false, false, true, false), flags())
        // The fingerprint setter gets a null context and the flag is expected to read false
        // afterwards, while the ad stock reads 5; take(2) checks only those two.
        utils.setFingerPrintEnabled(null, true)
        utils.setAdstock(app, 5)
        assertEquals(listOf(false, 5), flags().take(2))
    }

    @Test
    fun storePagesAndShareStartTheirIntents() {
        Utils().openDeveloperPage(app)
        // Each store link is compared as the full URL string.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", started().dataString)
        Utils().openAppStorePage(app)
        val store = started()
        assertEquals("https://play.google.com/store/apps/details?id=pnd.app2.vault5", store.dataString)
        // The flags must equal NEW_TASK exactly, because the application context, not an activity,
        // starts this intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.flags)
        Utils().shareApp(app)
        // shareApp starts a chooser, so the share intent itself sits in the chooser's
        // EXTRA_INTENT; its text must end with the store link plus a feature parameter.
        val shared = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=pnd.app2.vault5&feature=search_result"))
    }
}

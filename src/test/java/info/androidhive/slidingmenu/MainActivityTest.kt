/*
 * Robolectric tests of MainActivity. They cover the phone-state request and its rationale dialog,
 * the default-password sheet, starting the lock service, the cards and drawer items, Back
 * handling, the new-picture indicator, deep links and the exit-mapper broadcast, and the update
 * dialog. The helpers let the drawer animation finish under the paused looper, compare an opened
 * intent with a page class and fragment type, and send the exit-mapper broadcast synchronously.
 * Permission is granted before each test, and tests that need it denied deny it first.
 */
package info.androidhive.slidingmenu

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import engine.app.inapp.InAppUpdateManager
import info.androidhive.slidingmenu.service.fragmentTypeKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pnd.app2.vault5.R
import temp.app.galleryv2.LockService
import temp.applock.smart.AppLockFragment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Lets the drawer slide: Robolectric draws no frames, so its scroll is run here. */
    private fun settle(drawer: View) = repeat(10) {
        // Ten steps of 100 ms give the drawer one second of clock time, with computeScroll
        // advancing it at each step.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        drawer.computeScroll()
    }

    @Before
    fun grantPhoneState() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    /**
     * page.second is the expected fragment type extra; null expects the intent to carry none.
     */
    private fun assertOpens(intent: Intent?, page: Pair<Class<*>, String?>) {
        assertEquals(page.first.name, intent!!.component!!.className)
        assertEquals(page.second, intent.getStringExtra(fragmentTypeKey))
    }

    /**
     * sendBroadcastSync delivers to the registered receivers before returning, so assertions can
     * follow at once.
     */
    private fun exitMapper(type: String?, value: String?) = LocalBroadcastManager.getInstance(app)
        .sendBroadcastSync(Intent("Exit_Mapper_For_App").putExtra("click_type", type).putExtra("click_value", value))

    @Test
    fun launcherOpensMainScreenAndAsksForPhoneState() {
        // Denied so that MainActivity must request it on launch.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = launch()
        assertEquals("App Lock", activity.view<MaterialToolbar>(R.id.main_toolbar).title)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frame_container) is AppLockFragment)
        // The first permission of the last request must be READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun permissionRationaleLeadsToAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        // With the rationale on, the activity is expected to show its own dialog instead of
        // requesting, so no request is recorded.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true)
        assertNull(shadowOf(launch()).lastRequestedPermission)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().single()
        // Empties the queue of started activities so only the button's start is left in it.
        shadowOf(app).clearNextStartedActivities()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the looper runs the click's posted work: starting the settings screen and
        // dismissing the dialog.
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun defaultPasswordShowsUntilOk() {
        val activity = launch()
        // The sheet is found by its tag "Show" and must not be cancelable, leaving OK as the only
        // way to close it.
        val sheet = activity.supportFragmentManager.findFragmentByTag("Show") as DialogFragment
        assertFalse(sheet.isCancelable)
        sheet.dialog!!.findViewById<View>(R.id.ok_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertNull(activity.supportFragmentManager.findFragmentByTag("Show"))
        // A fresh launch after OK must not show the sheet again, since OK stored the flag.
        assertNull(launch().supportFragmentManager.findFragmentByTag("Show"))
    }

    @Test
    fun lockServiceRunsInForeground() {
        launch()
        // Launch must have started LockService; the service is then built from that same intent
        // and run through one start command.
        val intent = shadowOf(app).nextStartedService
        assertEquals(LockService::class.java.name, intent.component!!.className)
        // startCommand(0, 1) passes flags 0 and start id 1.
        val service = Robolectric.buildService(LockService::class.java, intent).create().startCommand(0, 1).get()
        // A foreground notification recorded on the shadow shows that startForeground was called.
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun runningLockServiceIsNotStartedAgain() {
        // Reports LockService as running under the class name that isServiceRunning compares, so
        // launch must not start it.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(
            listOf(ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, LockService::class.java) })
        )
        launch()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun cardsOpenTheirPages() {
        val activity = launch()
        // zip pairs the three cards with the first three entries of pages, in order.
        for ((card, page) in listOf(R.id.setting_page, R.id.change_theme, R.id.intruder).zip(pages)) {
            activity.view<View>(card).performClick()
            assertOpens(started(), page.second to page.third)
        }
    }

    @Test
    fun drawerOpensAndEachItemActsAndClosesIt() {
        val activity = launch()
        val drawer = activity.view<DrawerLayout>(R.id.drawer_layout)
        val navigation = activity.view<NavigationView>(R.id.navigation_view)
        // The toolbar's only ImageButton is the drawer toggle.
        val openButton = activity.view<MaterialToolbar>(R.id.main_toolbar).tree().filterIsInstance<ImageButton>().single()
        openButton.performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Tapping the header must also close the drawer.
        navigation.getHeaderView(0).performClick()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Each menu item, chosen with the drawer open, must start an activity or show a dialog and
        // leave the drawer closed.
        for (i in 0 until navigation.menu.size()) {
            openButton.performClick()
            settle(drawer)
            val shown = dialogs()
            navigation.menu.performIdentifierAction(navigation.menu.getItem(i).itemId, 0)
            settle(drawer)
            assertTrue(started() != null || dialogs() > shown)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        // With the search expanded, tapping the toggle is expected to collapse the search and
        // leave the drawer closed.
        activity.appLockFragment!!.getSearchView()!!.isIconified = false
        openButton.performClick()
        settle(drawer)
        assertTrue(activity.appLockFragment!!.getSearchView()!!.isIconified)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun backCollapsesSearchThenClosesDrawerThenAsksToExit() {
        val activity = launch()
        val drawer = activity.view<DrawerLayout>(R.id.drawer_layout)
        val search = activity.appLockFragment!!.getSearchView()!!
        val shown = dialogs()
        search.isIconified = false
        // The first Back only collapses the expanded search.
        activity.onBackPressed()
        assertTrue(search.isIconified)
        drawer.openDrawer(GravityCompat.START)
        settle(drawer)
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The Back that closed the drawer must not have added a dialog.
        assertEquals(shown, dialogs())
        // The third Back, with nothing left to close, shows the exit dialog; its positive button
        // must finish the activity.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun indicatorShowsUnseenPicturesOnResumeAndBroadcast() {
        // setup() runs create through resume, and the controller keeps the lifecycle so the test
        // can pause and resume later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val indicator = activity.view<View>(R.id.new_picture_found_indication)
        val capture = Intent("pinLockOverlayView_action").putExtra("image_capture", true)
        val database = activity.myDataBase!!
        // Only path and time are given, so seen takes its default 0 and the row counts as unseen.
        database.writableDatabase.execSQL("INSERT INTO break_in (path, time) VALUES ('/a.jpg', 1)")
        // A broadcast without image_capture must leave the indicator hidden, even with an unseen
        // row present.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent("pinLockOverlayView_action"))
        assertEquals(View.GONE, indicator.visibility)
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(capture)
        assertEquals(View.VISIBLE, indicator.visibility)
        database.markAllSeen()
        // After markAllSeen, a resume must hide the indicator.
        controller.pause().resume()
        assertEquals(View.GONE, indicator.visibility)
        // Dropping the table makes getHiddenItems return null; the indicator, set visible by hand,
        // must then stay visible through a broadcast and a resume.
        database.writableDatabase.execSQL("DROP TABLE break_in")
        indicator.visibility = View.VISIBLE
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(capture)
        controller.pause().resume()
        assertEquals(View.VISIBLE, indicator.visibility)
    }

    @Test
    fun deepLinksOpenTheirPagesAndHomeStays() {
        for ((key, page, type) in pages) {
            // click_type is "DeepLink" here and "deeplink" below, so both spellings must be
            // accepted.
            launch(Intent().putExtra("click_type", "DeepLink").putExtra("click_value", key))
            assertOpens(started(), page to type)
        }
        launch(Intent().putExtra("click_type", "deeplink").putExtra("click_value", "home_page"))
        assertNull(started())
    }

    @Test
    fun exitMapperRunsEngineKeysAndOpensPages() {
        val activity = launch()
        // Through the exit mapper, an engine key acts directly: share starts a chooser.
        exitMapper("deeplink", "gcm_shareapp")
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        // A null value, or a type other than deeplink, must start nothing and must not finish the
        // activity.
        exitMapper("deeplink", null)
        exitMapper("notification", "settings_page")
        assertNull(started())
        assertFalse(activity.isFinishing)
        // A page key opens its page and finishes the main screen.
        exitMapper("deeplink", "settings_page")
        assertOpens(started(), pages[0].second to pages[0].third)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newerStoreVersionShowsUpdateDialog() {
        // A store version code of 2 should bring up the update dialog; the finally puts it back to
        // 0 even if launch throws, so later tests see no update.
        InAppUpdateManager.availableVersionCode = 2
        try {
            launch()
        } finally {
            InAppUpdateManager.availableVersionCode = 0
        }
        // It must be the only platform AlertDialog shown, with that title.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("Update available", shadowOf(dialog).title)
    }
}

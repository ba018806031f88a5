/*
 * Runs the app-lock home screen: onCreate loads the layout, init looks up views and the data
 * helpers, setupViews wires the drawer and card clicks, then the lock service, the password
 * dialog, two local receivers and the update check are set up. Deep links arrive as
 * click_type/click_value string extras on the intent, and handleDeepLink maps each known value to
 * a screen. The exit receiver feeds the same pair to handleMapperCall, which either hands it to
 * AHandler or copies it onto this intent, replays handleDeepLink and finishes. The image-capture
 * receiver and onResume share one rule for the new-picture indicator, based on MyDataBase's hidden
 * items. init must run before setupViews, because the listeners attach to views that init finds.
 */
package info.androidhive.slidingmenu

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.DataBaseHandler
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.navigation.NavigationView
import engine.app.adshandler.AHandler
import engine.app.adshandler.PromptHander
import engine.app.inapp.InAppUpdateManager
import engine.app.listener.InAppUpdateListener
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils
import engine.app.utils.DebugLogger
import info.androidhive.slidingmenu.service.breakInAlertType
import info.androidhive.slidingmenu.service.fragmentTypeKey
import info.androidhive.slidingmenu.service.hasHiddenItems
import info.androidhive.slidingmenu.service.hideIndicator
import info.androidhive.slidingmenu.service.isServiceRunning
import info.androidhive.slidingmenu.service.settingsType
import info.androidhive.slidingmenu.service.showIndicator
import pnd.app2.vault5.R
import temp.app.galleryv2.LockService
import temp.applock.smart.AppLockFragment
import version_3.BaseActivity
import version_3.activity.ThemeActivity
import version_3.bottomsheet.DefaultPasswordFragment
import version_3.breakalert.MyDataBase

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    InAppUpdateListener {
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var settingCard: MaterialCardView? = null
    private var themeCard: MaterialCardView? = null
    private var intruderCard: MaterialCardView? = null
    private var newPictureIndicator: ImageView? = null
    private var toolbar: MaterialToolbar? = null
    /**
     * Created in init only while still null, so a second init call keeps the same handler.
     */
    var dataBaseHandler: DataBaseHandler? = null
    private var inAppUpdateManager: InAppUpdateManager? = null
    var appLockFragment: AppLockFragment? = null
    /**
     * Read by imageCaptureReceiver and onResume; while it is null the new-picture indicator is
     * never updated.
     */
    var myDataBase: MyDataBase? = null

    /**
     * Registered in onCreate for "pinLockOverlayView_action". A missing image_capture extra reads
     * as false, so only an explicit true triggers a reload of hidden items.
     */
    val imageCaptureReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getBooleanExtra("image_capture", false)
            if (message) {
                val hiddenItems = myDataBase?.getHiddenItems()
                if (hiddenItems != null) {
                    DebugLogger.d("MainActivity", "A13 onReceive")
                    // Shows the indicator when hidden items exist and hides it otherwise; a null
                    // list from getHiddenItems leaves it as it was.
                    if (hasHiddenItems(hiddenItems)) {
                        newPictureIndicator?.let { showIndicator(it) }
                    } else {
                        newPictureIndicator?.let { hideIndicator(it) }
                    }
                }
            }

            Log.d("receiver", "Got message: $message")
        }
    }

    /**
     * Registered for "Exit_Mapper_For_App"; a broadcast that lacks either extra is ignored.
     */
    val exitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val clickType = intent.getStringExtra("click_type")
            val clickValue = intent.getStringExtra("click_value")
            Log.d("EXitPageWithType", "Checking ExitPage On Receive..$clickType  $clickValue")
            if (clickType != null && clickValue != null) {
                handleMapperCall(clickType, clickValue)
            }
        }
    }

    /**
     * Kept as a field so it is registered during construction, since registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
    }

    fun showAd() {
        // The flag is compared as a string: "1" passes true and any other value, null included,
        // passes false.
        if (Slave.FULL_ADS_FLAG == "1")
            AHandler.getInstance().showFullAds(this@MainActivity, true)
        else
            AHandler.getInstance().showFullAds(this@MainActivity, false)
    }

    /**
     * Acts only when click_type is "deeplink", compared ignoring case; click_value must match
     * exactly, case included. For example, "theme_page" opens ThemeActivity, while "home_page" or
     * an unknown value leaves the user here.
     */
    fun handleDeepLink() {

        if (intent != null) {
            val click_type = intent.getStringExtra("click_type")
            val click_value = intent.getStringExtra("click_value")
            if (click_type != null && click_value != null) {
                if (click_type.equals("deeplink", ignoreCase = true)) {
                    DebugLogger.d(
                        "MainActivity",
                        "A13 callMapper type : $click_type value : $click_value"
                    )
                    when (click_value) {
                        "settings_page" -> {
                            this@MainActivity.startActivity(
                                Intent(applicationContext, FragmentContainerActivity::class.java)
                                    .putExtra(fragmentTypeKey, settingsType)
                            )
                        }

                        "Break_in_alert" -> {
                            this@MainActivity.startActivity(
                                Intent(applicationContext, FragmentContainerActivity::class.java)
                                    .putExtra(fragmentTypeKey, breakInAlertType)
                            )
                        }

                        "theme_page" -> {
                            this@MainActivity.startActivity(
                                Intent(applicationContext, ThemeActivity::class.java)
                            )
                        }

                        "home_page" -> {
                            // Home page
                        }
                    }
                }
            }
        }
    }

    private fun handleMapperCall(clickType: String?, clickValue: String?) {
        try {
            if (clickType != null && clickValue != null) {
                Log.d(
                    "EXitPageWithType",
                    "Checking ExitPage On Mapper Calling..$clickType  $clickValue"
                )
                if (clickType.equals("deeplink", ignoreCase = true)) {
                    when (clickValue) {
                        "gcm_force_appUpdate", "gcm_shareapp", "gcm_feedback", "gcm_rateapp", "gcm_removeads", "gcm_moreapp" -> {
                            AHandler.getInstance().handleMapperClick(
                                this@MainActivity,
                                clickValue
                            )
                        }

                        else -> {
                            // Any other value is written onto this activity's own intent so that
                            // handleDeepLink reads it. The activity then finishes, so
                            // "settings_page" opens settings and closes this screen, and an
                            // unknown value just closes it.
                            intent
                                .putExtra("click_type", clickType)
                                .putExtra("click_value", clickValue)
                            handleDeepLink()
                            finish()

                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so a bad broadcast cannot crash the receiver.
            DebugLogger.d("MainActivity", "A13 callingForMapper ${e.message}")
        }
    }

    /**
     * Only the START drawer is checked and closed; calling this while it is closed does nothing.
     */
    fun closeDrawer() {
        drawerLayout?.let { drawer ->
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
        }

    }

    /**
     * Returns true when there was nothing to collapse: no fragment, no search view, or one already
     * iconified. It returns false after collapsing an expanded search view, so a caller can let
     * the first tap or back press only close the search.
     */
    fun collapseSearchView(): Boolean {
        var isCollapsed = true
        appLockFragment?.getSearchView()?.let { searchView ->
            if (!searchView.isIconified) {
                isCollapsed = false
                searchView.setIconified(true)
            }
        }
        return isCollapsed
    }

    fun setupViews() {
        // The header's back_button, found in header index 0, later closes the drawer when clicked.
        val headerView = navigationView?.getHeaderView(0)
            ?.findViewById<AppCompatImageView>(R.id.back_button)
        setSupportActionBar(toolbar)

        navigationView?.setNavigationItemSelectedListener(this)
        // A null tint list keeps each menu icon's own colors instead of a uniform tint.
        navigationView?.itemIconTintList = null

        // The navigation icon opens the drawer only when no expanded search had to be collapsed
        // first.
        toolbar?.setNavigationOnClickListener {
            if (collapseSearchView()) {
                drawerLayout?.openDrawer(GravityCompat.START)
            }
        }
        // Each card follows the same order: collapse search, start its screen, then request a
        // full-screen ad through showAd.
        settingCard?.setOnClickListener {
            collapseSearchView()
            this@MainActivity.startActivity(
                Intent(applicationContext, FragmentContainerActivity::class.java)
                    .putExtra(fragmentTypeKey, settingsType)
            )

            showAd()
        }
        themeCard?.setOnClickListener {
            collapseSearchView()
            this@MainActivity.startActivity(
                Intent(applicationContext, ThemeActivity::class.java)
            )

            showAd()
        }
        intruderCard?.setOnClickListener {
            collapseSearchView()
            this@MainActivity.startActivity(
                Intent(applicationContext, FragmentContainerActivity::class.java)
                    .putExtra(fragmentTypeKey, breakInAlertType)
            )

            showAd()
        }

        headerView?.setOnClickListener {
            closeDrawer()
        }
    }

    /**
     * Checks the rationale; with a rationale it shows a dialog that can lead to app settings,
     * otherwise it launches the permission request.
     */
    private fun requestPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            showPermissionDialog(
                "Call Log Permission", getText(R.string.dont_ask_permission_header).toString()
            ) { isOk, dialog ->
                if (isOk) {
                    // Settings open only on OK; the dialog is dismissed on either choice.
                    openAppSettings()

                }
                dialog.dismiss()
            }
        } else {
            permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        }
    }

    private fun showPasswordDialog() {
        // A new DataBaseHandler decides whether the prompt is due; if not, nothing is shown.
        if (!DataBaseHandler(this).shouldShowDefaultPassword()) return
        val dialogFragment: DialogFragment = DefaultPasswordFragment()
        // Not cancelable, so back presses and outside taps cannot dismiss the password prompt.
        dialogFragment.isCancelable = false
        dialogFragment.show(supportFragmentManager, "Show")
    }

    private fun startLockService() {
        Thread { }.start()
        // Started only when isServiceRunning reports it absent, so repeated creation does not
        // start it again. From API 26 it must go through startForegroundService, which requires
        // the service to call startForeground soon after.
        if (!isServiceRunning(this, LockService::class.java)) {
            val startServiceIntent = Intent(this@MainActivity, LockService::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(startServiceIntent)
            } else {
                startService(startServiceIntent)
            }
        }
    }

    /**
     * Whatever item is picked, the drawer is closed afterwards; returning true marks the item as
     * handled and selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        Log.d("TAG", "onNavigationItemSelected: " + menuItem.itemId)
        when (menuItem.itemId) {
            R.id.remove_ads -> {
                AHandler.getInstance().showRemoveAdsPrompt(this@MainActivity)
            }
            R.id.share_apps -> Utils().shareApp(this@MainActivity)
            R.id.feedback -> Utils().sendFeedback(this@MainActivity)
            R.id.rate_us -> PromptHander().showRateApp(true, this@MainActivity)
            R.id.mor_apps -> {
                Utils().showMoreApps(this@MainActivity)
            }
            R.id.check_for_update -> {
                // If no app can open the store page, the error is logged and the rate prompt below
                // is still shown.
                try {
                    this@MainActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.example.vault"
                            )
                        )
                    )
                } catch (e: Exception) {
                    DebugLogger.d("MainActivity", "A13 onNavigationItemSelected ${e.message}")
                }

                PromptHander().showRateApp(true, this@MainActivity)
            }
            R.id.about_us -> {
                AHandler.getInstance().showAboutUs(this@MainActivity)
            }
            else -> {}
        }
        closeDrawer()
        return true
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the
     * activity_main_version2 layout.
     */
    fun init() {
        intent.getStringExtra("PARAM_FROM")
        if (dataBaseHandler == null) {
            dataBaseHandler = DataBaseHandler(this)
        }
        if (myDataBase == null) {
            myDataBase = MyDataBase(this)
        }
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.navigation_view)
        settingCard = findViewById(R.id.setting_page)
        toolbar = findViewById(R.id.main_toolbar)
        intruderCard = findViewById(R.id.intruder)
        newPictureIndicator = findViewById(R.id.new_picture_found_indication)
        themeCard = findViewById(R.id.change_theme)
        // The AppLockFragment is created once and reused; collapseSearchView reaches its search
        // view through this reference.
        if (appLockFragment == null) {
            appLockFragment = AppLockFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = appLockFragment ?: return
        // replace swaps out whatever is already in frame_container instead of stacking another
        // copy.
        transaction.replace(R.id.frame_container, fragment)
        transaction.commit()
        // Asks for READ_PHONE_STATE only when it is missing; requestPhoneStatePermission chooses
        // between the explanation dialog and the system request.
        if (!hasPhoneStatePermission()) {
            requestPhoneStatePermission()
        }
    }

    override fun onInAppUpdateAvailable() {
        // The update dialog is delegated to AHandler; a failed check is not handled.
        AHandler.getInstance().showUpdateDialog(this)
    }

    override fun onInAppUpdateFailed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d("MainActivity", " Hello A13 onActivityResult ")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Traced cases: with an expanded search, it collapses and closeDrawer does nothing more. With
     * no search and the drawer open, the drawer closes. With no search and the drawer closed, the
     * exit prompt shows and the method returns early.
     */
    override fun onBackPressed() {
        if (collapseSearchView()) {
            val layout = drawerLayout
            if (layout != null && !layout.isDrawerOpen(GravityCompat.START)) {
                AHandler.getInstance().showExitPrompt(this@MainActivity, drawerLayout?.rootView)
                return
            }
        }
        closeDrawer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is left to the system instead of being fixed.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_main_version2)
        // init comes before setupViews, which attaches listeners to the views that init looked up.
        init()
        setupViews()
        startLockService()
        showPasswordDialog()
        // Unregistered in onDestroy so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this@MainActivity)
            .registerReceiver(imageCaptureReceiver, IntentFilter("pinLockOverlayView_action"))

        try {
            intent.getBooleanExtra("key", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Created here, and onResume unwraps it with !!, so onResume relies on onCreate having
        // already run.
        inAppUpdateManager = InAppUpdateManager(this)
        inAppUpdateManager?.checkForUpdate(this)
        // A launch intent carrying deep-link extras opens its target screen at once, on top of
        // this one.
        handleDeepLink()

        // Registered last, after the deep link is processed; unregistered in onDestroy with errors
        // ignored.
        LocalBroadcastManager.getInstance(this@MainActivity)
            .registerReceiver(exitReceiver, IntentFilter("Exit_Mapper_For_App"))


    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this@MainActivity)
            .unregisterReceiver(imageCaptureReceiver)

        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(this@MainActivity)
                .unregisterReceiver(exitReceiver)
        } catch (ignored: Exception) {
        }


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        DebugLogger.d("MainActivity", " Hello A13 onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // Re-checks hidden items on every resume so the indicator reflects changes made while
        // another screen was in front.
        myDataBase?.let { myDatabase ->
            val hiddenItems = myDatabase.getHiddenItems()
            hiddenItems?.let { items ->
                if (hasHiddenItems(items)) {
                    newPictureIndicator?.let { showIndicator(it) }
                } else {
                    newPictureIndicator?.let { hideIndicator(it) }
                }
            }
        }

        // Forwards the resume to the update manager before calling the superclass.
        inAppUpdateManager!!.onResume()
        super.onResume()
    }
}
